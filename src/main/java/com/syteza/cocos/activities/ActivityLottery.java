/*
 * Builds a screen that lists lotteries in four grouped sections, each row showing a name, a
 * draw-schedule subtitle and an icon. initViews creates every row once and adds each section to
 * the items layout. onResume then refreshes the right-side flag of the four rows whose draws are
 * not daily, using LotteryUtils. Rows built with newLotteryClickListener open a web page for their
 * key, while the last two rows hand their clicks to the activity itself.
 */
package com.syteza.cocos.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.LotteryUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.widgets.SectionItem;
import com.syteza.cocos.widgets.SectionLayout;

public class ActivityLottery extends ActivityBase {

	private LinearLayout mItemsLayout;
	/**
	 * These rows are kept as fields so that onResume can update their flags after initViews has
	 * built them.
	 */
	private SectionItem mItemShuangseqiu, mItemDaletou, mItemFucai3D, mItemPailie3, mItemPailie5,
						mItemQixingcai, mItemQilecai, mItemKuai3, mItem11Xuan5;
	
	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_lottery, null);
		setContentView(mViewRoot);
		setTitle("彩票688");
		setDefaultBackBtn();
		
		mItemsLayout = (LinearLayout) mViewRoot.findViewById(R.id.items_layout);
		
		// sl is reused for every section: a new SectionLayout is created before each group, so
		// each row joins the section created just above it, and that section is added to
		// mItemsLayout only after all of its rows are in it.
		SectionLayout sl = null;
		//set 1
		sl = SectionLayout.newSectionLayout(mContext, null);
		mItemShuangseqiu = SectionItem.newSectionItemEx(mContext, "双色球", "周二、四、日 21:15开奖", 
				R.drawable.ic_lottery_shuangseqiu, newLotteryClickListener("shuangseqiu"));
		sl.addSubItem(mItemShuangseqiu);
		
		mItemDaletou = SectionItem.newSectionItemEx(mContext, "大乐透", "周一、三、六 20:30开奖", 
				R.drawable.ic_lottery_daletou, newLotteryClickListener("daletou"));
		sl.addSubItem(mItemDaletou);
		
		mItemFucai3D = SectionItem.newSectionItemEx(mContext, "福彩3D", "每天20:30开奖", 
				R.drawable.ic_lottery_fucai3d, newLotteryClickListener("fucai3d"));
		// Rows that draw every day get this fixed flag here, and onResume never touches them.
		mItemFucai3D.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl.addSubItem(mItemFucai3D);
		mItemsLayout.addView(sl);
		
		//set 2
		sl = SectionLayout.newSectionLayout(mContext, null);
		mItemPailie3 = SectionItem.newSectionItemEx(mContext, "排列三", "每天20:30开奖", 
				R.drawable.ic_lottery_pailie3, newLotteryClickListener("pailie3"));
		mItemPailie3.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl.addSubItem(mItemPailie3);
		
		mItemPailie5 = SectionItem.newSectionItemEx(mContext, "排列五", "每天20:30开奖", 
				R.drawable.ic_lottery_pailie5, newLotteryClickListener("pailie5"));
		mItemPailie5.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl.addSubItem(mItemPailie5);
		mItemsLayout.addView(sl);
		
		//set 3
		sl = SectionLayout.newSectionLayout(mContext, null);
		mItemQixingcai = SectionItem.newSectionItemEx(mContext, "七星彩", "周二、五、日 20:30开奖", 
				R.drawable.ic_lottery_qixingcai, newLotteryClickListener("qixingcai"));
		// This flag only lasts until the first onResume, which always sets or clears the flag on
		// this row.
		mItemQixingcai.setSubtitleFlagRight(R.drawable.ic_open_day);
		sl.addSubItem(mItemQixingcai);
		
		mItemQilecai = SectionItem.newSectionItemEx(mContext, "七乐彩", "周一、三、五 21:15开奖", 
				R.drawable.ic_lottery_qilecai, newLotteryClickListener("qilecai"));
		sl.addSubItem(mItemQilecai);
		mItemsLayout.addView(sl);
		
		//set 4
		sl = SectionLayout.newSectionLayout(mContext, null);
		mItemKuai3 = SectionItem.newSectionItemEx(mContext, "快3", "每10分钟开奖", 
				R.drawable.ic_lottery_kuai3, this);
		sl.addSubItem(mItemKuai3);

		mItem11Xuan5 = SectionItem.newSectionItemEx(mContext, "11选5", "每10分钟开奖", 
				R.drawable.ic_lottery_11xuan5, this);
		sl.addSubItem(mItem11Xuan5);
		mItemsLayout.addView(sl);
		
		hideFlagLogo();
	}
	
	@Override
	protected void onResume() {
		// Flags are recomputed on every resume so that they follow the current day, even after the
		// screen sits in the background across a day change.
		super.onResume();
		
		//双色球
		if(LotteryUtils.isOpenToday("shuangseqiu")){
			mItemShuangseqiu.setSubtitleFlagRight(R.drawable.ic_open_today);
		} else if(LotteryUtils.isOpenTomorrow("shuangseqiu")){
			mItemShuangseqiu.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		} else {
			mItemShuangseqiu.setSubtitleFlagNone();
		}
		
		//大乐透
		if(LotteryUtils.isOpenToday("daletou")){
			mItemDaletou.setSubtitleFlagRight(R.drawable.ic_open_today);
		} else if(LotteryUtils.isOpenTomorrow("daletou")){
			mItemDaletou.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		}else {
			mItemDaletou.setSubtitleFlagNone();
		}
		
		//七星彩
		if(LotteryUtils.isOpenToday("qixingcai")){
			mItemQixingcai.setSubtitleFlagRight(R.drawable.ic_open_today);
		}else if(LotteryUtils.isOpenTomorrow("qixingcai")){
			mItemQixingcai.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		}else {
			mItemQixingcai.setSubtitleFlagNone();
		}
		
		//七乐彩
		if(LotteryUtils.isOpenToday("qilecai")){
			mItemQilecai.setSubtitleFlagRight(R.drawable.ic_open_today);
		}else if(LotteryUtils.isOpenTomorrow("qilecai")){
			mItemQilecai.setSubtitleFlagRight(R.drawable.ic_open_tomorrow);
		}else {
			mItemQilecai.setSubtitleFlagNone();
		}
	}
	
	/**
	 * Builds the rule-page path from the key, for example "shuangseqiu" gives
	 * "/rule/ruleshuangseqiu.html", and NetUtils.URL turns it into the address that ActivityWeb
	 * opens.
	 */
	private View.OnClickListener newLotteryClickListener(final String lotteryKey){
		return new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(mContext, "·", NetUtils.URL("/rule/rule" + lotteryKey + ".html"));
			}
		};
	}
}
