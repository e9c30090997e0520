/*
 * Help screen showing six fixed question-and-answer pairs as expandable ArticleItem rows in a
 * ScrollView, plus a header button that opens ActivityFeedback. Tapping a row toggles it.
 * Expanding a row records it in mCurrentSelected, resets the scroll to the top and posts a message
 * that runs checkScroll on that row 10 ms later. mCurrentSelected is the state that the click
 * listener and the handler share.
 */
package com.syteza.cocos.android.ssq;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.activities.ActivityFeedback;
import com.syteza.cocos.widgets.ArticleItem;

import java.util.ArrayList;

public class ActivityHelpSSQ extends ActivityBase{
	LinearLayout mContents;
	ScrollView mScrollContents;
	Drawable mIconFlagDrawable;
	Drawable mIconFlagSelectedDrawable;
	ArrayList<ArticleItem> mArticleItems = new ArrayList<ArticleItem>();
	View mCurrentSelected;
	private Handler mMsgHandler;
	public final int MSG_UPDATE_LOCATION = 0;
	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_help, null);
		setContentView(mViewRoot);
		setTitle("常见问题解答");
		hideSetBtn();
		setDefaultBackBtn();
		initSetBtn("[ 反馈 ]", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	    		gotoActivityWithAnimLR(ActivityFeedback.class);
			}
		});
		mScrollContents = (ScrollView)mViewRoot.findViewById(R.id.scroll_contents);
		mScrollContents.setSmoothScrollingEnabled(true);
		mContents = (LinearLayout)mViewRoot.findViewById(R.id.help_contents);
		mContents.setOnClickListener(this);
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> dess = new ArrayList<String>();
		//do Question & Answers
		titles.add(" 1. 如何购买彩票？");
		dess.add("目前国家已暂停网络购彩，恢复时间尚未通知，只能在线下的彩票站进行投注。我们会一直关注最新动态，及时通知相关信息。");
		titles.add(" 2. 我怎么发布预测文章？");
		dess.add("本版本暂时无法发布预测文章，我们正在努力研发。现在可以在“意见反馈”页面中填写您的基本信息并提交后，申请成为预测大师，拥有自己的VIP专区。");
		titles.add(" 3. 看不到开奖号码怎么办？");
		dess.add("请检查您的网络是否畅通，如果已联网仍无法查看号码，请升级安装本应用的最新版本。");
		titles.add(" 4. 领取大礼包想提现怎么办？");
		dess.add("联系我们的客服(QQ123456789)申请提款，我们会尽力在24小时内自动打款。(申请提款时，需要提供支付宝或QQ或微信账号，以便收款查账)");
		titles.add(" 5. 有没有IOS版本？");
		dess.add("正在研发，敬请期待！");
		titles.add(" 6. 我还有其他问题怎么办？");
		dess.add("可以点击“意见反馈”给我们反馈您的问题；也可以联系我们的客服(QQ123456789)进行一对一服务。\n" +
				"本应用是我们推出的强大的彩票购彩分析工具，我们立志为广大彩友提供最好的服务和最全最有用的信息数据，帮助大家早日中得超级大奖、享受购彩！\n" +
				"欢迎到应用商店给我们好评来支持我们，我们会尽最大的努力做得更好！");
		//end do Question & Answers
		mIconFlagDrawable = getResources().getDrawable(R.drawable.ic_point_normal);
		mIconFlagSelectedDrawable = getResources().getDrawable(R.drawable.ic_point_pressed);
		// titles and dess are filled in pairs, so index i gives one row's question and its answer;
		// if one list has fewer entries, the get call here throws.
		for(int i=0; i < titles.size(); i++){
			ArticleItem ai = new ArticleItem(mContext, 
					mIconFlagDrawable, mIconFlagSelectedDrawable, 
					titles.get(i), dess.get(i), true, false);
			ai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticleItem ai = (ArticleItem)v;
					// Read before toggling: true means this tap collapses the row, and false means
					// it expands it.
					boolean lastSelectStatus = ai.isItemSelected();
					ai.setItemSelected(mContext, !lastSelectStatus);
					if(lastSelectStatus){
						mCurrentSelected = null;
					}else{
						mCurrentSelected = ai;
						// The short delay gives the expanded row a chance to lay out before its
						// bounds are read. scrollTo(0, 0) runs before the message is handled, so
						// checkScroll's scroll distance counts from the top.
						mMsgHandler.sendEmptyMessageDelayed(MSG_UPDATE_LOCATION, 10);
						mScrollContents.scrollTo(0, 0);
					}
				}
			});
			mContents.addView(ai);
			mArticleItems.add(ai);
		}
		// Runs before any tap can reach the listeners above, so mMsgHandler is set by the time
		// they send to it.
		initMsgHandler();
		hideFlagLogo();
	}
	
	private void retractAllItems(){
		for(int i=0; i < mArticleItems.size(); i++){
			ArticleItem ai = mArticleItems.get(i);
			ai.setItemSelected(mContext, false);
		}
	}
	
	private void initMsgHandler(){
		mMsgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case MSG_UPDATE_LOCATION:
					// A tap that collapsed the row in the meantime left this null, so no scroll
					// happens.
					if(mCurrentSelected != null){
						checkScroll(mCurrentSelected);
					}
					break;
				}
			}
		};
	}
	
	// Scrolls so the expanded item comes into view, but never past its top
	private void checkScroll(View item){
		int scrollh = mScrollContents.getHeight();
		// vlowy is how far the item's bottom lies below the viewport at scroll 0. With height 800,
		// top 600 and bottom 1100 it is 300, giving a 300 px scroll. With top 200 and bottom 1300
		// it is 500, which is capped to 200.
		int vlowy = item.getBottom() - scrollh;
		if(vlowy > 0 && item.getTop() > 0){
			int disy = vlowy;
			if(vlowy > item.getTop()){
				disy = item.getTop();
			}
			mScrollContents.smoothScrollBy(0, disy);
		}
	}

}
