/*
 * Draws a horizontal row of dots over a rounded background, with the selected dot fully opaque and
 * the others at mAlpha. The setters change the dot count or the selected index and request a new
 * layout. onMeasure sizes the view from the public fields. onDraw places the background and each
 * dot using the same spacing arithmetic.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syteza.cocos.utils.PDUtils;

/**
 * 点提示控件
 * 
 */
public class PointsView extends LinearLayout {
	public Paint mPaint = null;
	
	public int mMax = 0; // 点的总数
	public int mCurIndex = 1; // 当前选中的点位置
	public int mSpace = 12; // 点间距
	public int mPointSize = 24; // 点的大小
	public int mPointColor = Color.WHITE; // 点的颜色
	public int mBgColor = Color.TRANSPARENT; // 控件背景色
	
	/**
	 * Alpha out of 255 for unselected dots; the selected dot is drawn at 255.
	 */
	public int mAlpha = 98; // 未选中的alpha
	
	public PointsView(Context context) {
		super(context);
		init();
	}

	public PointsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		setBackgroundColor(Color.TRANSPARENT);
		
		// 适配界面尺寸
		mPointSize = PDUtils.VBS(getContext(), 24.0f);
		// mPointSize is scaled from the literal 24, while mSpace is scaled from its declared
		// default of 12.
		mSpace = PDUtils.VBS(getContext(), mSpace);
	}
	
	/**
	 * 设置当前选中的点
	 * @param value
	 */
	public void setSomeone(int value) {
		// Indexes from 0 up to and including mMax are accepted; any other value leaves the view
		// unchanged.
		if(value < 0 || value > mMax) {
			return;
		}
		mCurIndex = value;
		requestLayout();
	}
	
	/**
	 * 设置当前选中的点和点总数
	 * 
	 * @param max 点总数
	 * @param someone
	 */
	public void setSomeone(int max, int someone) {
		if(someone < 0 || someone > max) {
			return;
		}
		mMax = max;
		mCurIndex = someone;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leaves room for mMax + 1 dots and mMax + 2 gaps, ignoring the parent's specs. With mMax
		// 3, mSpace 12, mPointSize 24 and no padding, the width is 12*5 + 24*4 = 156 and the
		// height is 48.
		int width = getPaddingLeft() + getPaddingRight() + mSpace * (mMax + 2) + mPointSize * (mMax + 1); // 控件宽
		int height = getPaddingTop() + getPaddingBottom() + mPointSize * 2;
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(mBgColor);
		canvas.drawRoundRect(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), mPointSize, mPointSize, mPaint);
		// With height 48, padding 0, mSpace 12 and mPointSize 24, the first dot's centre is at 24
		// + 12 + 0 + 12 = 48, and each later dot sits 36 further right.
		int left = getPaddingLeft() + getHeight() / 2;
		int top = getPaddingTop();
		float radius = mPointSize / 2;
		for(int i = 0; i < mMax; i++) {
			mPaint.setColor(mPointColor);
			mPaint.setAlpha(i==mCurIndex ? 255 : mAlpha);
			canvas.drawCircle(left + (i + 1) * mSpace + i * mPointSize + radius, getHeight() / 2, radius, mPaint);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 新建一个PointsView控件
	 * @param context
	 * @param max 点总数
	 * @return
	 */
	public PointsView newPointsView(Context context, int max) {
		return newPointsView(context, max, 0, 0, 0, 0);
	}
	
	/**
	 * 新建一个PointsView控件
	 * 
	 * @param context
	 * @param max 点总数
	 * @param cur 当前选择点位置
	 * @param pointSize 点直径
	 * @param pointColor 点颜色
	 * @param bgColor 控件背景颜色
	 * @return
	 */
	public PointsView newPointsView(Context context, int max, int cur, int pointSize, int pointColor, int bgColor) {
		PointsView pv = new PointsView(context);
		// Zero or negative arguments keep the new view's defaults. cur is checked against the
		// count just set. A pointColor or bgColor of 0 counts as not given, and pointSize is
		// stored unscaled.
		if(max > 0) {
			pv.mMax = max;
		}
		if(cur >= 0 && cur <= pv.mMax) {
			pv.mCurIndex = cur;
		}
		if(pointSize > 0) {
			pv.mPointSize = pointSize;
		}
		if(pointColor != 0) {
			pv.mPointColor = pointColor;
		}
		if(bgColor != 0) {
			pv.mBgColor = bgColor;
		}
		
		return pv;
	}
}
