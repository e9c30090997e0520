/*
 * Shows a horizontally scrolling row of tabs, one of them selected. setTabTitles inflates one
 * TextView per title into an inner horizontal LinearLayout, tags each with its index and sends its
 * clicks through onClick to setSelectedIndex. Selecting a tab flips the views' selected state,
 * tells the listener, restyles every tab and scrolls the chosen tab into view. mSelectedTabIndex
 * is the shared state, and -1 means nothing has been selected yet.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;

import java.util.ArrayList;

public class TabStrip extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * Sole child of the scroll view, holding the tabs in order so that child i is tab i.
	 */
	private LinearLayout mContentView;
	private int mSelectedTabIndex = -1;
	private OnTabSelectedListener mOnTabSelectedListener;
	public ArrayList<View> mTabStripEntryList = new ArrayList<View>();

	public interface OnTabSelectedListener {
		/**
		 * callback when the tab has selected.
		 */
		void onTabSelected(int newPosition, int oldPosition);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.mOnTabSelectedListener = listener;
	}

	public TabStrip(Context context) {
		super(context);
		init(context);
	}

	public TabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFillViewport(true);
		setSmoothScrollingEnabled(true);
		setScrollbarFadingEnabled(false);
		setHorizontalScrollBarEnabled(false);

		mContentView = new LinearLayout(getContext());
		mContentView.setOrientation(LinearLayout.HORIZONTAL);

		addView(mContentView);
	}

	public void setTabTitles(ArrayList<String> titles) {
		mContentView.removeAllViews();
		mTabStripEntryList.clear();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		int len = titles.size();
		for (int i = 0; i < len; i++) {

			String title = titles.get(i);
			// Inflating with a parent appends the layout to mContentView, so the new tab is child
			// i; the cast below needs the layout's root to be a TextView.
			inflater.inflate(R.layout.item_tabstrip, mContentView);
			TextView textView = (TextView) mContentView.getChildAt(i);
			textView.setText(title);
			textView.setTag(i);
			textView.setOnClickListener(this);

			mTabStripEntryList.add(textView);
		}

		// The previous selection survives a reload when it still fits; with tab 4 selected and
		// three new titles it becomes 0.
		if (mSelectedTabIndex >= mContentView.getChildCount()) {
			// reset mSelectedTabIndex after tabs has been removed.
			mSelectedTabIndex = 0;
		}

		// Reselecting calls the listener even when the index is unchanged, with both arguments
		// equal.
		if (mSelectedTabIndex != -1) {
			setSelectedIndex(mSelectedTabIndex);
		} else {
			setSelectedIndex(0);
		}
	}

	/**
	 * set the selected tab index.
	 */
	public void setSelectedIndex(int selectedIndex) {
		setSelectedIndex(selectedIndex, true);
	}

	/**
	 * set the selected tab index.
	 * 
	 * @param isCheckTabSelectedListener
	 *            if true, OnTabSelectedListener will be called.
	 */
	public void setSelectedIndex(int selectedIndex, boolean isCheckTabSelectedListener) {
		// An empty strip fails this check for every index.
		if (selectedIndex >= mContentView.getChildCount() || selectedIndex < 0) {
			// Invalid index is ignored.
			return;
		}

		int oldSelectedTab = mSelectedTabIndex;

		if (mSelectedTabIndex != -1) {
			mContentView.getChildAt(mSelectedTabIndex).setSelected(false);
		}

		mContentView.getChildAt(selectedIndex).setSelected(true);
		mSelectedTabIndex = selectedIndex;

		// The listener runs after the selected flags change but before restyling and scrolling.
		if (isCheckTabSelectedListener) {
			if (mOnTabSelectedListener != null) {
				mOnTabSelectedListener.onTabSelected(mSelectedTabIndex, oldSelectedTab);
			}
		}

		updateTabBg(selectedIndex);

		checkScrollTabs(selectedIndex);
	}

	private void updateTabBg(int selectedIndex) {

		// Any exception, such as a cast failure on a child that is not a TextView, is printed and
		// the rest of the restyling is skipped.
		try {
			for (int i = 0; i < mContentView.getChildCount(); i++) {
				TextView tabItem = (TextView) mContentView.getChildAt(i);
				tabItem.getPaint().setFakeBoldText(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					tabItem.setAlpha(0.8f);
				}
				tabItem.setBackgroundResource(R.drawable.bg_tab_item_unselected);
			}

			TextView tabItemSelected = (TextView) mContentView.getChildAt(selectedIndex);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				tabItemSelected.setAlpha(1.0f);
			}
			// A lone tab gets full alpha but keeps the unselected background.
			if (mTabStripEntryList.size() > 1) {
				tabItemSelected.setBackgroundResource(R.drawable.bg_tab_item_selected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void checkScrollTabs(int newTabIndex) {
		try {
			int[] locationOnScreenForSelectedTab = new int[2];

			View tabSelected = mContentView.getChildAt(newTabIndex);
			int tabSelectedWidth = tabSelected.getMeasuredWidth();
			tabSelected.getLocationOnScreen(locationOnScreenForSelectedTab);

			int[] locationOnScreenForTabScrollView = new int[2];
			this.getLocationOnScreen(locationOnScreenForTabScrollView);

			// Positive when the tab's left edge lies left of the strip's; with the strip at x 0,
			// the tab at x -30 and 100 wide, the scroll moves 30 + 95 pixels left.
			int disLeft = locationOnScreenForTabScrollView[0] - locationOnScreenForSelectedTab[0];

			if (disLeft > 0) {
				// scroll to left;
				this.smoothScrollTo(getScrollX() - disLeft - (int) (tabSelectedWidth * 0.95f), 0);

			}

			int scrollviewWidth = getMeasuredWidth();
			// Positive when the tab's right edge passes the strip's; with the strip at x 0 and 300
			// wide and the tab at x 250 and 100 wide, the scroll moves 50 + 95 pixels right.
			int disRight = locationOnScreenForSelectedTab[0] + tabSelectedWidth
					- locationOnScreenForTabScrollView[0] - scrollviewWidth;

			if (disRight > 0) {
				// scroll to right;
				this.smoothScrollTo(getScrollX() + disRight + (int) (tabSelectedWidth * 0.95f), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCurrentSelectedTabIndex() {
		return mSelectedTabIndex;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the tab's index, set in setTabTitles.
		Integer index = (Integer) v.getTag();
		setSelectedIndex(index);
	}
}
