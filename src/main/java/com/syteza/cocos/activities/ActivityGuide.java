/*
 * Shows a swipeable guide whose pages are plain TextViews built from mPageTitles and mPageColors,
 * with a join button whose clicks go to this activity. initViews inflates the layout, wires the
 * button, then gives the ViewPager an adapter and a page listener. The listener calls the
 * onShownAll hook when the last index is selected. The adapter reads both arrays each time it
 * builds a page, so mPageColors needs an entry for every title.
 */
package com.syteza.cocos.activities;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.UIUtils;

/**
 * 引导页: pages to look through and a join button. A subclass opens its main screen from the join
 * button (setting mIsJoined) and from onShownAll, which runs once the last page is shown.
 */
public class ActivityGuide extends ActivityBase {
	/** 引导页的内容 **/
	protected String[] mPageTitles = {"开奖查询", "走势分析", "幸运选号"};
	/**
	 * Page background colours as ARGB ints, paired with mPageTitles by index.
	 */
	protected int[] mPageColors = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C};
	/** 是否已点了进入按钮 **/
	protected boolean mIsJoined = false;
	protected ViewPager mViewPager;

	@Override
	protected void preProcess() {
		super.preProcess();
		// Set after super.preProcess(), so this value overrides whatever that call assigns.
		mNeedTransSystemBar = false;
	}

	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_guide, null);
		setContentView(mViewRoot);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.join_btn, this);
		mViewPager = (ViewPager) mViewRoot.findViewById(R.id.viewpager);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPageTitles.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is enough
				// here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(mContext);
				page.setText(mPageTitles[position]);
				page.setTextSize(32);
				page.setTextColor(0xFFFFFFFF);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(mPageColors[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// ViewPager drops pages far from the current one, and instantiateItem builds them
				// again when they come back.
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three titles only index 2 counts, and selecting it again after swiping away
				// calls onShownAll again.
				if (position == mPageTitles.length - 1) {
					onShownAll();
				}
			}
		});
	}

	/**
	 * 所有引导页都已看过.
	 */
	protected void onShownAll() {
	}
}
