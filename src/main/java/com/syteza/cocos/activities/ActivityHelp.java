/*
 * Shows a help page of expandable question items inside a scroll view, plus a title-bar button
 * that opens the feedback screen. Clicking an item toggles its selected state and records it in
 * mCurrentSelected. On selection the view jumps to the top and posts a delayed message. The
 * handler then calls checkScroll to smooth-scroll that item into view.
 */
package com.syteza.cocos.activities;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syteza.cocos.R;
import com.syteza.cocos.widgets.ArticleItem;

import java.util.ArrayList;

public class ActivityHelp extends ActivityBase {

	LinearLayout mContents;
	ScrollView mScrollContents;

	/**
	 * Keeps every item added to mContents, in display order.
	 */
	ArrayList<ArticleItem> mArticleItems = new ArrayList<ArticleItem>();
	View mCurrentSelected; //当前选中的View

	/**
	 * One pair of flag drawables is loaded once and handed to every item for its normal and
	 * selected states.
	 */
	Drawable mIconFlagDrawable;
	Drawable mIconFlagSelectedDrawable;

	@Override
	protected void initViews() {

		mViewRoot = LayoutInflater.from(mContext)
				.inflate(R.layout.activity_help, null);
		setContentView(mViewRoot);

		setTitle("常见问题解答");

		hideSetBtn();
		setDefaultBackBtn();

		initSetBtn("意见反馈", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivityWithAnimLR(ActivityFeedback.class);
			}
		});

		mScrollContents = (ScrollView) mViewRoot
				.findViewById(R.id.scroll_contents);
		mScrollContents.setSmoothScrollingEnabled(true);

		mContents = (LinearLayout) mViewRoot.findViewById(R.id.help_contents);
		mContents.setOnClickListener(this);

		// Titles and dess are paired by index, and the loop reads dess.get(i) for each title, so
		// dess needs at least as many entries as titles.
		final ArrayList<String> titles = new ArrayList<String>();
		final ArrayList<String> dess = new ArrayList<String>();
		titles.add(" 1. 怎么购买彩票？");
		dess.add("目前国家已经全面禁止通过互联网形式购买和销售彩票，请到附近的彩票实体店进行购买。");
		titles.add(" 2. 怎么购买彩票？");
		dess.add("目前国家已经全面禁止通过互联网形式购买和销售彩票，请到附近的彩票实体店进行购买。");

		mIconFlagDrawable = getResources().getDrawable(
				R.drawable.ic_point_normal);
		mIconFlagSelectedDrawable = getResources().getDrawable(
				R.drawable.ic_point_pressed);

		for (int i = 0; i < titles.size(); i++) {
			ArticleItem articleItem = new ArticleItem(mContext,
					mIconFlagDrawable, mIconFlagSelectedDrawable,
					titles.get(i), dess.get(i), true, false);

			articleItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArticleItem articleItem = (ArticleItem) v;
					final boolean wasSelected = articleItem
							.isItemSelected();
					articleItem.setItemSelected(mContext, !wasSelected);

					if (wasSelected) { //最新状态为未选中
						mCurrentSelected = null;
					} else {
						mCurrentSelected = articleItem;
						// The 10 ms delay means checkScroll runs only after this click handler has
						// finished, including the scrollTo below.
						mMsgHandler.sendEmptyMessageDelayed(MSG_UPDATE_LOCATION,
								10);
						mScrollContents.scrollTo(0, 0); //滚动到顶部
					}
				}
			});

			mContents.addView(articleItem);
			mArticleItems.add(articleItem);
		}

		// The handler is created after the listeners that use it; it is only touched when a click
		// arrives, after initViews has returned.
		initMsgHandler();
		
		hideFlagLogo();
	}

	private void retractAllItems() {
		for (int i = 0; i < mArticleItems.size(); i++) {
			ArticleItem articleItem = mArticleItems.get(i);
			articleItem.setItemSelected(mContext, false);
		}
	}

	/**
	 * The only message code the handler acts on; any other what is ignored.
	 */
	public final int MSG_UPDATE_LOCATION = 0;
	private Handler mMsgHandler;

	private void initMsgHandler() {
		mMsgHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UPDATE_LOCATION:
					// If the item was deselected before the delayed message arrives,
					// mCurrentSelected is null and nothing scrolls.
					if (mCurrentSelected != null) {
						checkScroll(mCurrentSelected);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 调节当前View可视范围
	 */
	private void checkScroll(View articleItem) {
		// Because the click scrolled to 0, the item's top and bottom match its place in the
		// viewport; e.g. top 300, bottom 900 and height 800 give bottomOffset 100, so disY becomes
		// 100.
		int bottomOffset = articleItem.getBottom() - mScrollContents.getHeight();
		int disY = 0;
		// Scrolls only when the item runs past the bottom edge and is not already at the top; for
		// top 50 and bottom 1000, offset 200 exceeds 50, so disY is 50, keeping the item's top
		// visible.
		if (bottomOffset > 0 && articleItem.getTop() > 0) {
			if (bottomOffset > articleItem.getTop()) {
				disY = articleItem.getTop(); // 最佳滚动值
			} else {
				disY = bottomOffset;
			}
		}

		if (disY != 0) {
			mScrollContents.smoothScrollBy(0, disY);
		}
	}
}
