/*
 * Draws a badge behind a TextView's centered text: a circle in point style, otherwise a pill
 * filling the view when there is text. onMeasure adds side padding in text style and squares
 * narrow views, then onDraw paints the background in mBgColor before the superclass draws the text
 * on top.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.syteza.cocos.utils.PDUtils;

public class TipNumber extends TextView {

	private Paint mPaint = null;
	public int mBgColor = Color.WHITE;
	public boolean mIsPointStyle = false;

	public TipNumber(Context context) {
		super(context);

		init();
	}

	public TipNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TipNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mIsPointStyle) {
			// Padding is reapplied on every measure so the width follows the text; point style
			// keeps whatever padding was already set.
			int padding = PDUtils.VBS(getContext(), 16);
			setPadding(padding, 0, padding, 0);
		}
		// A badge narrower than it is tall is made square at that height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (width < height) {
			setMeasuredDimension(height, height);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draw the background
		mPaint.setColor(mBgColor);

		if (mIsPointStyle) {
			// The circle is centered at half the height on both axes, so it sits in the view's
			// left square.
			canvas.drawCircle(getMeasuredHeight() / 2, getMeasuredHeight() / 2,
					PDUtils.VBS(getContext(), 10), mPaint);
		} else {
			if (!TextUtils.isEmpty(getText())) {
				// A corner radius of half the height gives round ends; empty text draws no
				// background at all.
				canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()),
						getMeasuredHeight() / 2, getMeasuredHeight() / 2, mPaint);
			}
		}

		super.onDraw(canvas);

	}

}
