/*
 * Round number ball built on TextView: onDraw paints an optional outer ring and a filled circle
 * behind the normal TextView text, choosing colours from the enabled and selected states. The
 * newRedBall and newBlueBall factories create a view, set its text, radius ratio and optional text
 * size, fill in a preset colour palette and initial selection. reverseSelectState and the ring
 * setters change state and redraw, and doAnimations plays a short fade and scale-in.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * 功能：定制号码的图形
 */
public class NumberView extends TextView {

	private Paint mPaint = null; // 画笔

	/**
	 * Stays 0, fully transparent, unless a factory or caller assigns it; it fills both the
	 * selected inner circle and the selected ring.
	 */
	public int mBgColorSelected = 0; // 设置红球 选中的背景色
	public int mBgColorUnselected = 0x00000000; // 设置红球 未选中的背景色为 透明色
	public int mTextColorSelected = 0xFF4A4A4A; // 设置红球 选中的 文字颜色为
												// 0xFF4A4A4A
	public int mTextColorUnselected = 0xFF4A4A4A; // 设置红球 未选中的 文字颜色为
													// 0xFF4A4A4A

	public int mBgColorUnable = 0xFFF6F5F6;
	/**
	 * Disabled colours win over selection: when isEnabled is false, onDraw and updateTextColor
	 * ignore isSelected.
	 */
	public int mTextColorUnable = 0xFFBBBBBB;

	/**
	 * Ring colour used only while disabled; mColorOutRing covers the enabled, unselected case.
	 */
	public int mColorOutRingUnable = 0xFFF0F0F0;
	public int mColorOutRing = 0xFFF8F8F8; // 设置红球 外圈 未选中 显示的
											// 背景颜色

	public float mRadiusRatio = 0.9f;
	/**
	 * Extra radius in pixels added to the inner circle for the ring; init lowers it to 1.0 on
	 * lower density screens.
	 */
	public float mOutRingWidth = 2.25f; // 设置外圈的宽度
	public boolean mIsNeedShowOutRing = true; // 未选中是否需要显示外圈
	public int mIndex = 0;

	public NumberView(Context context) {
		super(context);
		init();
	}

	public NumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 生成定制的 红球
	 * 
	 * @param context
	 * @param text
	 * @param selected
	 * @return
	 */
	public static NumberView newRedBall(Context context, String text,
			boolean selected) {
		// These overloads default to radius ratio 0.925 and SP units. A size of 0 keeps the
		// TextView's own text size.
		return newRedBall(context, text, selected, 0.925f, TypedValue.COMPLEX_UNIT_SP, 0);
	}

	/**
	 * Despite the parameter name, the size is passed with the SP unit.
	 */
	public static NumberView newRedBall(Context context, String text,
			boolean selected, int textSizeDP) {
		return newRedBall(context, text, selected, 0.925f, TypedValue.COMPLEX_UNIT_SP, textSizeDP);
	}

	public static NumberView newRedBall(Context context, String text,
			float radiusRatio, boolean selected) {
		return newRedBall(context, text, selected, radiusRatio, TypedValue.COMPLEX_UNIT_SP, 0);
	}

	public static NumberView newRedBall(Context context, String text,
			float radiusRatio, boolean selected, int textSizeDP) {
		return newRedBall(context, text, selected, radiusRatio, TypedValue.COMPLEX_UNIT_SP, textSizeDP);
	}

	/**
	 * 生成定制的 红球
	 * 
	 * @param context
	 * @param text
	 * @param selected
	 * @param radiusRatio
	 *            半径比例
	 * @param textSizeDIMENSION
	 *            字号使用的 单位类型 (TypedValue.COMPLEX_UNIT_DIP = 1;
	 *            TypedValue.COMPLEX_UNIT_SP = 2)
	 * @param textSizeDP
	 *            字号大小
	 * @return
	 */
	public static NumberView newRedBall(Context context, String text,
			boolean selected, float radiusRatio, int textSizeDIMENSION,
			int textSizeDP) {

		NumberView ret = new NumberView(context);
		ret.setText(text);
		ret.mRadiusRatio = radiusRatio;
		// Only a positive size is applied; 0 or a negative value leaves the TextView's default
		// text size.
		if (textSizeDP > 0) {
			ret.setTextSize(textSizeDIMENSION, textSizeDP);
		}

		ret.mBgColorSelected = Color.parseColor("#ffe90000");
		ret.mBgColorUnselected = Color.parseColor("#FFfff0f0");

		ret.mTextColorSelected = Color.parseColor("#FFfff0f0");
		ret.mTextColorUnselected = Color.parseColor("#ffe90000");

		// Sets only the ring colour; mIsNeedShowOutRing keeps its default true, so the ring is
		// drawn. A six-digit colour string parses as fully opaque.
		ret.setNeedShowOutRingColor(Color.parseColor("#ffd7d7"));

		ret.setGravity(android.view.Gravity.CENTER);
		// The selection state set here is read on every draw to pick the colours.
		ret.setSelected(selected);
		return ret;
	}

	/***
	 * 生成定制的 蓝球
	 * 
	 * @param context
	 * @param text
	 * @param selected
	 * @return
	 */
	public static NumberView newBlueBall(Context context, String text,
			boolean selected) {
		// Same defaults as the red ball overloads: radius ratio 0.925, SP units and 0 to keep the
		// default text size.
		return newBlueBall(context, text, selected, 0.925f, TypedValue.COMPLEX_UNIT_SP, 0);
	}

	public static NumberView newBlueBall(Context context, String text,
			boolean selected, int textSizeDP) {
		return newBlueBall(context, text, selected, 0.925f, TypedValue.COMPLEX_UNIT_SP, textSizeDP);
	}

	public static NumberView newBlueBall(Context context, String text,
			float radiusRatio, boolean selected) {
		return newBlueBall(context, text, selected, radiusRatio, TypedValue.COMPLEX_UNIT_SP, 0);
	}

	public static NumberView newBlueBall(Context context, String text,
			float radiusRatio, boolean selected, int textSizeDP) {
		return newBlueBall(context, text, selected, radiusRatio, TypedValue.COMPLEX_UNIT_SP, textSizeDP);
	}

	/**
	 * 生成定制的 蓝球
	 * 
	 * @param context
	 * @param text
	 * @param selected
	 * @param radiusRatio
	 *            半径比例
	 * @param textSizeDIMENSION
	 *            字号使用的 单位类型 (TypedValue.COMPLEX_UNIT_DIP = 1;
	 *            TypedValue.COMPLEX_UNIT_SP = 2)
	 * @param textSizeDP
	 *            字号大小
	 * @return
	 */
	public static NumberView newBlueBall(Context context, String text,
			boolean selected, float radiusRatio, int textSizeDIMENSION,
			int textSizeDP) {

		NumberView ret = new NumberView(context);
		ret.setText(text);
		ret.mRadiusRatio = radiusRatio;
		// Same rule as the red ball: sizes of 0 or less keep the default text size.
		if (textSizeDP > 0) {
			ret.setTextSize(textSizeDIMENSION, textSizeDP);
		}
		ret.mBgColorSelected = Color.parseColor("#FF0080e0");
		ret.mBgColorUnselected = Color.parseColor("#FFeef9fe");

		ret.mTextColorSelected = Color.parseColor("#FFeef9fe");
		ret.mTextColorUnselected = Color.parseColor("#FF0080e0");

		ret.setNeedShowOutRingColor(Color.parseColor("#d6f2fe"));

		ret.setGravity(android.view.Gravity.CENTER);
		ret.setSelected(selected);
		return ret;
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		setGravity(Gravity.CENTER);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// DENSITY_HIGH is 240 dpi, so at or below it the ring is 1 px wide instead of 2.25 px.
		if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			mOutRingWidth = 1.0f;
		}
	}

	/**
	 * The argument matters only while enabled; a disabled view always gets mTextColorUnable.
	 */
	public void updateTextColor(boolean selected) {
		if (isEnabled()) {
			if (true == selected) {
				setTextColor(mTextColorSelected);
			} else {
				setTextColor(mTextColorUnselected);
			}
		} else {
			setTextColor(mTextColorUnable);
		}
	}

	/**
	 * 翻转选中状态,
	 */
	public void reverseSelectState() {
		setSelected(!isSelected());
		invalidate();
	}

	/**
	 * 设置需要显示外圈
	 * 
	 * @param value
	 *            当未选中的时,(若为true,显示外圈)(若为false,不显示外圈)
	 * @param ringColor
	 *            设置红球/蓝球 未选中 显示的外圈颜色(值为color)
	 */
	public void setNeedShowOutRing(boolean value, int ringColor) {
		// With value false, no ring is drawn in any state, selected or disabled included.
		mIsNeedShowOutRing = value;
		mColorOutRing = ringColor;
		invalidate();
	}

	/**
	 * 设置外圈的颜色 在需要显示外圈的前提下生效
	 * 
	 * @param ringColor
	 *            外圈颜色
	 */
	public void setNeedShowOutRingColor(int ringColor) {
		mColorOutRing = ringColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius follows the text size in pixels, e.g. 40 px x 0.925 = 37 after the int cast,
		// giving a ring radius of 39.25 with the 2.25 px width.
		int round = (int) (getTextSize() * mRadiusRatio);

		// 绘制外层的圆
		if (mIsNeedShowOutRing) {
			// The ring circle is drawn first and the inner circle over it, so only a band of
			// mOutRingWidth stays visible; when selected both use mBgColorSelected and the ball
			// looks solid.
			if (isEnabled()) {
				if (isSelected()) {
					mPaint.setColor(mBgColorSelected);
				} else {
					mPaint.setColor(mColorOutRing);
				}
			} else {
				mPaint.setColor(mColorOutRingUnable);
			}
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, round
					+ mOutRingWidth, mPaint);
		}

		if (isEnabled()) {
			if (isSelected()) {
				mPaint.setColor(mBgColorSelected);
			} else {
				mPaint.setColor(mBgColorUnselected);
			}
		} else {
			mPaint.setColor(mBgColorUnable);
		}
		// 绘制整个圆（在刚才绘制的稍小的范围内）
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, round, mPaint);

		// Text colour is refreshed on each draw, so external setSelected or setEnabled calls are
		// reflected without calling updateTextColor directly.
		updateTextColor(isSelected());
		
		// Bolds the TextView's own text paint, which is separate from mPaint used for the circles.
		getPaint().setFakeBoldText(true);

		// Draws the text last, on top of both circles, centred by the gravity set in init and the
		// factories.
		super.onDraw(canvas);
	}

	public void doAnimations() {
		// The pivot arguments of this constructor are absolute pixel coordinates, so the scale
		// runs about the point (0.5, 0.5) near the top-left corner.
		Animation scaleAnim = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
				0.5f, 0.5f);

		Animation alphaAnim = new AlphaAnimation(0.62f, 1.0f);

		// true makes the children share the set's interpolator; setDuration on the set gives both
		// the same 100 ms.
		AnimationSet aset = new AnimationSet(true);
		aset.addAnimation(scaleAnim);
		aset.addAnimation(alphaAnim);
		aset.setDuration(100);

		startAnimation(aset);
	}
}
