/*
 * Shows a tool menu for one lottery, whose key comes from the launching intent and otherwise
 * defaults to shuangseqiu. onCreate fills a three-column grid with twelve ToolItem entries through
 * ToolAdapter, which pads the list with null cells to complete the last row. Each cell click goes
 * to transPage, which maps the item's tool type to the next screen and passes the lottery key on
 * where that screen needs it. onCreate uses mGridView after super.onCreate, so initViews must have
 * run by then. A gift button in the title bar opens a web page.
 */
package com.syteza.cocos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.core.ToolItem;
import com.syteza.cocos.utils.LotteryUtils;
import com.syteza.cocos.utils.NetUtils;

import java.util.ArrayList;

public class ActivityLotteryHome extends ActivityBase{

	private GridView mGridView;
	private ToolAdapter mToolAdapter;
	/**
	 * The same count is used for padding in setData and for setNumColumns, so that the padded
	 * cells exactly fill the grid's last row.
	 */
	private int mColAmount = 3;
	private String mLotteryKey = "shuangseqiu";
	private ScrollView mScrollView;
	
	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_lottery_home, null);
		setContentView(mViewRoot);
		setDefaultBackBtn();
		initSetBtn("", R.drawable.btn_gift, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityWeb.gotoWebEx(mContext, "优惠抢购", NetUtils.URL("/hots.html?love=688"));
			}
		});
		mScrollView = (ScrollView) mViewRoot.findViewById(R.id.scroll_view);
		mScrollView.setSmoothScrollingEnabled(true); 
		mGridView = (GridView) mViewRoot.findViewById(R.id.grid_layout);
		hideFlagLogo();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null){
			// A missing or empty extra leaves the default key in place.
			String lotteryKey = getIntent().getStringExtra(IK_LOTTERY_KEY);
			if(!TextUtils.isEmpty(lotteryKey)){
				mLotteryKey = lotteryKey;
			}
		}
		
		setTitle(LotteryUtils.getLotteryName(mLotteryKey));
		ArrayList<ToolItem> toolItems_basic = new ArrayList<ToolItem>();
		// The third argument is the tool type that transPage switches on; list order sets grid
		// order and is independent of the type number.
		toolItems_basic.add(new ToolItem(R.drawable.ic_opennum, "开奖结果", 0));
		toolItems_basic.add(new ToolItem(R.drawable.ic_news, "资讯 · 技巧", 3));
		toolItems_basic.add(new ToolItem(R.drawable.ic_selection, "选号过滤", 2));
		toolItems_basic.add(new ToolItem(R.drawable.ic_trend, "走势分析", 1));
		toolItems_basic.add(new ToolItem(R.drawable.ic_predict, "预测推荐", 5));
		toolItems_basic.add(new ToolItem(R.drawable.ic_scan, "雷达扫描", 4));
		toolItems_basic.add(new ToolItem(R.drawable.ic_rank, "预测排行榜", 7));
		toolItems_basic.add(new ToolItem(R.drawable.ic_dna, "号码基因", 6));
		toolItems_basic.add(new ToolItem(R.drawable.ic_live, "开奖直播", 8));
		toolItems_basic.add(new ToolItem(R.drawable.ic_history, "中奖对比", 9));
		toolItems_basic.add(new ToolItem(R.drawable.ic_numslike, "投注倾向", 10));
		toolItems_basic.add(new ToolItem(R.drawable.ic_compute, "奖金计算", 11));
		
		mToolAdapter = new ToolAdapter();
		// With 12 items and 3 columns, 12 % 3 = 0, so no padding is added; setData appends any
		// padding to this same list object.
		mToolAdapter.setData(toolItems_basic,mColAmount);
		mGridView.setAdapter(mToolAdapter);
		mGridView.setNumColumns(mColAmount);
		// scroll to top
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Posted with zero delay, so the scroll runs on the main thread after onCreate has
				// returned rather than during it.
				mScrollView.smoothScrollTo(0, 0);
			}
		}, 0);
	}
	
	class ToolAdapter extends BaseAdapter{

		ArrayList<ToolItem> mItems;
		/**
		 * Stores the caller's list and pads it in place.
		 */
		public void setData(ArrayList<ToolItem> items, int colAmount){
			mItems = items;
			// pad the last row with empty cells
			if(mItems.size() % colAmount != 0){
				// For example, 10 items and 3 columns give 10 % 3 = 1, so n = 2 null cells are
				// added, for 12 in total.
				int n = colAmount - (mItems.size() % colAmount);
				for (int i = 0; i < n; i++) {
					mItems.add(null);
				}
			}
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final View view;
			// A recycled view can come from a real item or from padding, so every icon, text and
			// visibility field is reset below on each bind.
			if(convertView == null){
		      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		      view = inflater.inflate(R.layout.item_tool, parent, false);
			}else{
				view = convertView;
			}
			
			final ToolItem toolItem = mItems.get(position);
			
			View iconView = view.findViewById(R.id.icon);
			// Uses a fallback icon when the item is null or has resource id 0; padding cells still
			// get this icon but hide it.
			int bg = R.drawable.ic_predict;
			if(toolItem != null && toolItem.mResID != 0){
				bg = toolItem.mResID;
			}
			
			iconView.setBackgroundResource(bg);
			iconView.setVisibility(toolItem == null ? View.INVISIBLE : View.VISIBLE);
			TextView desView = (TextView) view.findViewById(R.id.des);
		    desView.setText(toolItem == null ? "" : toolItem.mName);
		    desView.setVisibility(toolItem != null ? View.VISIBLE : View.INVISIBLE);

		    // The listener is replaced on each bind so that it captures this position's item; taps
		    // on padding pass null, and transPage ignores null.
		    view.setOnClickListener(new View.OnClickListener() {

				@Override
		        public void onClick(View v) {
					transPage(toolItem);
				}
			});
		    
		    return view;
		}
		
	}
	
	private void transPage(ToolItem toolItem){
		// Null items are padding cells and do nothing when tapped.
		if(toolItem == null) return;
		
		// Only types 0 and 1 open other screens and pass the lottery key along; 10 and 11 share
		// one branch, and any type without a case falls to default and does nothing.
		switch (toolItem.mToolType) {
		case 0:
			{
				Intent intent = new Intent(mContext, ActivityOpennumsSomeone.class);
				intent.putExtra(IK_LOTTERY_KEY, mLotteryKey);
				gotoActivityWithAnimLR(intent);
			}
			break;
		case 3:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
			}
			break;
		case 2:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 1:
			{
				Intent intent = new Intent(mContext, ActivityTrendList.class);
				intent.putExtra(IK_LOTTERY_KEY, mLotteryKey);
				gotoActivityWithAnimLR(intent);
				break;
			}
		case 5:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 4:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 6:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 7:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 9:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 8:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 10:
		case 11:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 12:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 13:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 14:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 15:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		case 16:
			{
				gotoActivityWithAnimLR(ActivityLotteryHome.class);
				break;
			}
		default:
			break;
		}
	}
}
