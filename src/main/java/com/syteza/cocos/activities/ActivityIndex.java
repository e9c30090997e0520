/*
 * Builds the home screen: three sections of lottery entries, a row of random lucky numbers, and
 * buttons for gifts and settings. Most entries open ActivityLotteryHome with a lottery key
 * attached to the intent. The third section and the draw-results button are hidden once built.
 * Each onResume resets the today/tomorrow badges on four entries, so initViews must have created
 * those items first. Every click reaching onClick is dispatched by view id and then always passed
 * on to the base class.
 */
package com.syteza.cocos.activities;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.LotteryUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.PDUtils;
import com.syteza.cocos.utils.StringUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.ValueUtils;
import com.syteza.cocos.widgets.CommonDialog;
import com.syteza.cocos.widgets.NumberView;
import com.syteza.cocos.widgets.NumsView;
import com.syteza.cocos.widgets.PointsView;
import com.syteza.cocos.widgets.SectionItem;
import com.syteza.cocos.widgets.SectionLayout;

import java.util.ArrayList;

public class ActivityIndex extends ActivityBase {

	private NumsView mLuckyNumsView;
	private TextView mBtnLuckyChange;
	private PointsView mLuckyPointsView;

	private TextView mTitleView;
	private ScrollView mScrollView;
	private TextView mScrollTip;

	private LinearLayout mItemsLayout;

	private View mBtnGift;
	private View mBtnMore;
	
	/**
	 * Items are kept as fields so onResume can change their subtitle badges after the layout is
	 * built.
	 */
	private SectionItem mItemShuangseqiu,mItemDaletou;
	private SectionItem mItemQixingcai,mItemPailie3,mItemPailie5;
	private SectionItem mItemQilecai;
	private SectionItem mItem11Xuan5,mItemFucai3D,mItemKuai3;
	
	private View mBtnKaijiang;

	@Override
	protected void initViews() {

		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_home, null);
		setContentView(mViewRoot);

		BACKKEY_FINISHTIMES_MAX = 2;//需要按2次返回键退出程序

		mScrollView = (ScrollView) mViewRoot.findViewById(R.id.scrollview);

		UIUtils.setOnClickLisenter(mViewRoot, R.id.icon, this); //一起添加事件响应
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_gift, this);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_more, this);

		mScrollTip = (TextView) mViewRoot.findViewById(R.id.scroll_tip);
		mScrollTip.setText(Html.fromHtml(GUtils.getRawString(mContext, R.raw.scroll_tip_for_home)));
		mScrollTip.requestFocus();

		mItemsLayout = (LinearLayout)mViewRoot.findViewById(R.id.items_layout);
		
		SectionLayout sl1 = SectionLayout.newSectionLayout(mContext,null);
		mItemShuangseqiu = SectionItem.newSectionItemEx(mContext, "双色球",
				"周二、四、日 21:15开奖",R.drawable.ic_lottery_shuangseqiu, newLotteryClickListener("shuangseqiu"));
		sl1.addSubItem(mItemShuangseqiu);
		mItemDaletou = SectionItem.newSectionItemEx(mContext, "大乐透",
				"周一、三、六 20:30开奖", R.drawable.ic_lottery_daletou, newLotteryClickListener("daletou"));
		sl1.addSubItem(mItemDaletou);
		mItemFucai3D = SectionItem.newSectionItemEx(mContext, "福彩3D",
				"每天20:30开奖", R.drawable.ic_lottery_fucai3d, newLotteryClickListener("fucai3d"));
		// Daily draws get a fixed ic_open_day badge here; onResume never touches these three.
		mItemFucai3D.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl1.addSubItem(mItemFucai3D);
		mItemsLayout.addView(sl1);
		
		SectionLayout sl2 = SectionLayout.newSectionLayout(mContext,null);
		mItemPailie3 = SectionItem.newSectionItemEx(mContext, "排列三",
				"每天20:30开奖", R.drawable.ic_lottery_pailie3, newLotteryClickListener("pailie3"));
		mItemPailie3.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl2.addSubItem(mItemPailie3);
		mItemPailie5 = SectionItem.newSectionItemEx(mContext, "排列五",
				"每天20:30开奖", R.drawable.ic_lottery_pailie5, newLotteryClickListener("pailie5"));
		mItemPailie5.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl2.addSubItem(mItemPailie5);
		mItemQixingcai = SectionItem.newSectionItemEx(mContext, "七星彩",
				"周二、五、日 20:30开奖",R.drawable.ic_lottery_qixingcai, newLotteryClickListener("qixingcai"));
		// This badge only lasts until onResume, which replaces it with today, tomorrow or no
		// badge.
		mItemQixingcai.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl2.addSubItem(mItemQixingcai);
		mItemQilecai = SectionItem.newSectionItemEx(mContext, "七乐彩", 
				"周一、三、五 21:15开奖",R.drawable.ic_lottery_qilecai, newLotteryClickListener("qilecai"));
		sl2.addSubItem(mItemQilecai);
		
		mItemsLayout.addView(sl2);
		
		SectionLayout sl3 = SectionLayout.newSectionLayout(mContext,null);
		// The two entries in this section use the activity itself as their listener, so their
		// clicks go through onClick below, not newLotteryClickListener.
		mItemKuai3 = SectionItem.newSectionItemEx(mContext, "快3", "每10分钟开奖", R.drawable.ic_lottery_kuai3, this);
		sl3.addSubItem(mItemKuai3);
		mItem11Xuan5 = SectionItem.newSectionItemEx(mContext, "11选5", "每10分钟开奖", R.drawable.ic_lottery_11xuan5, this);
		sl3.addSubItem(mItem11Xuan5);
		
		mItemsLayout.addView(sl3);
		// The section is still added to the layout but hidden with GONE, so it takes no space.
		sl3.setVisibility(View.GONE);
		
		mLuckyPointsView = (PointsView)mViewRoot.findViewById(R.id.lucky_points);
		// These public fields are set directly before setSomeone is called, so they are in place
		// when it runs.
		mLuckyPointsView.mMax = 9;
		mLuckyPointsView.mPointColor = getResources().getColor(R.color.orange);
		mLuckyPointsView.setSomeone(4);

		mLuckyNumsView = (NumsView)mViewRoot.findViewById(R.id.lucky_nums);
		mLuckyNumsView.mColAmount = 9;
		mLuckyNumsView.mColSpace = PDUtils.VBS(mContext, 5);

		mBtnLuckyChange = (TextView) mViewRoot.findViewById(R.id.btn_lucky_change);
		mBtnLuckyChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshLuckyNums(); //再来一次
			}
		});

		// Fills the lucky row once at start-up; the change button calls the same method again.
		refreshLuckyNums();
		
		mBtnKaijiang = mViewRoot.findViewById(R.id.btn_kaijiangdaquan);
		mBtnKaijiang.setOnClickListener(this);
		
		// The click listener stays attached, but the button is hidden with GONE.
		mBtnKaijiang.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the badges follow the current date rather than
		// the date when the screen was built.
		super.onResume();
		
		if(LotteryUtils.isOpenToday("shuangseqiu")) {
			mItemShuangseqiu.setSubtitleFlagRight(R.drawable.ic_open_today);
		} else if(LotteryUtils.isOpenTomorrow("shuangseqiu")){
			mItemShuangseqiu.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		} else {
			mItemShuangseqiu.setSubtitleFlagNone();
		}
		
		if(LotteryUtils.isOpenToday("daletou")) {
			mItemDaletou.setSubtitleFlagRight(R.drawable.ic_open_today);
		} else if(LotteryUtils.isOpenTomorrow("daletou")){
			mItemDaletou.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		} else {
			mItemDaletou.setSubtitleFlagNone();
		}
		
		if(LotteryUtils.isOpenToday("qixingcai")) {
			mItemQixingcai.setSubtitleFlagRight(R.drawable.ic_open_today);
		} else if (LotteryUtils.isOpenTomorrow("qixingcai")) {
			mItemQixingcai.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		} else {
			mItemQixingcai.setSubtitleFlagNone();
		}
		
		if(LotteryUtils.isOpenToday("qilecai")) {
			mItemQilecai.setSubtitleFlagRight(R.drawable.ic_open_today);
		} else if(LotteryUtils.isOpenTomorrow("qilecai")) {
			mItemQilecai.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		} else {
			mItemQilecai.setSubtitleFlagNone();
		}
	
	}
	
	/**
	 * Each listener captures its own lotteryKey, so one factory serves every lottery entry.
	 */
	private View.OnClickListener newLotteryClickListener(final String lotteryKey) {
		 return new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(mContext,ActivityLotteryHome.class);
				 intent.putExtra(IK_LOTTERY_KEY, lotteryKey);
				 gotoActivityWithAnimLR(intent);
			 }
		 };
	}
	
	private void refreshLuckyNums() {

		// Old balls are cleared first; without this, each refresh would add seven more balls to
		// the row.
		mLuckyNumsView.removeAllViews();

		//添加红色彩球数据
		ArrayList<Integer> randNumsRed = ValueUtils.getRandNums(6, 33, true);

		for (int i = 0; i < randNumsRed.size(); i++) {

			mLuckyNumsView.addSubItems(NumberView.newRedBall(mContext, StringUtils.toTen(randNumsRed.get(i)), true));
		}

		// get(0) relies on the call returning at least one number when asked for one.
		ArrayList<Integer> randNumsBlue = ValueUtils.getRandNums(1, 16, true);
		mLuckyNumsView.addSubItems(NumberView.newBlueBall(mContext, StringUtils.toTen(randNumsBlue.get(0)), true));

		// The lucky balls are display-only, so taps on them are turned off.
		mLuckyNumsView.setAllNumbersClickable(false);

		//添加动画
		mLuckyNumsView.applyRotationAnimation(0);
	
	}
	
	@Override
	public void onClick(View v) {
		int vID = v.getId();
		// Only the gift, more and draw-results ids do anything here; the back id is matched but
		// left to the base class.
		switch (vID){
			case R.id.btn_titlebar_back:break;
			case R.id.btn_gift:
				ActivityWeb.gotoWebEx(mContext, "优惠抢购",NetUtils.URL("/hots.html?love=688"));
				break;
			case R.id.btn_more:
				gotoActivityWithAnimLR(ActivitySettings.class);
				break;
			case R.id.btn_kaijiangdaquan:
				CommonDialog.newSimpleDialog(mContext, "测试弹框", "显示弹框的主题内容。\n弹框内容怎么也得两行吧! ", "确定", true);
				break;
		}
		// Called for every id, including unmatched ones such as the two section-three entries, so
		// the base class sees every click.
		super.onClick(v);
	}
}
