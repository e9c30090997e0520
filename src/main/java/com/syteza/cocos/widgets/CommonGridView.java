/*
 * Changes only measurement: the height spec from the parent is replaced by a very large AT_MOST
 * limit, so the grid sizes itself to all its rows.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView placed inside a ScrollView: it measures itself tall enough for all its rows, so the
 * outer ScrollView does the scrolling.
 */
public class CommonGridView extends GridView {

	public CommonGridView(Context context) {
		super(context);
	}

	public CommonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value is shifted right by two so the size fits in the bits MeasureSpec leaves beside
		// its mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
