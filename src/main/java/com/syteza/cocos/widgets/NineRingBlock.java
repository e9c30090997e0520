/*
 * Draws a square board of numbered balls: five filled background circles nested largest first, one
 * ball at the centre, and four rings of eight balls around it, for 33 labels in all. The mFlag
 * field picks which ordering of the labels "01" to "33" fills these positions, and mNums holds the
 * labels drawn highlighted. setNums replaces mNums and asks for a new layout. onMeasure sizes the
 * view from mTextSize alone, and onDraw places every ball relative to the view's centre.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syteza.cocos.utils.PDUtils;

import java.util.ArrayList;

/**
 * 功能：定制快捷号码的图形
 */
public class NineRingBlock extends TextView {

	private Paint mPaint = null; // 画笔
	/**
	 * Base size unit for the whole board; init overwrites this default with PDUtils.VBS applied to
	 * 32.0f, and circle radii, ring spacing and text size all scale from it.
	 */
	public int mTextSize = 32;
	/**
	 * Highlighted labels, matched by exact string equality in onDraw, so "1" does not highlight
	 * "01".
	 */
	public ArrayList<String> mNums = new ArrayList<String>();
	/**
	 * Only 9, 17 and 33 select special label orders in onDraw; the default 1, like any other
	 * value, gives ascending "01" to "33".
	 */
	public int mFlag = 1;

	public NineRingBlock(Context context) {
		super(context);
		init();
	}

	public NineRingBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NineRingBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mTextSize = PDUtils.VBS(getContext(), 32.0f);
	}

	public void setNums(String[] num) {
		// Null or empty input is ignored and the previous highlights stay; otherwise the list is
		// replaced in full, and duplicates are kept.
		if (null != num && num.length > 0) {
			mNums.clear();
			for (int i = 0; i < num.length; i++) {
				mNums.add(num[i]);
			}
			this.requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored and the view is always square at 22 units, e.g. mTextSize
		// 32 gives 704 x 704 px, enough for the largest background circle of radius 10 units.
		final int size = mTextSize*11*2;
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] colors = new int[] { 0xFFFEF5E4, 0xFFFFFDFA, 0xFFFEF5E4,
				0xFFFFFDFA, 0xFFFEF5E4 };
		// Radii shrink 10, 8, 6, 4, 2 units, so each smaller circle paints over the centre of the
		// previous one and leaves alternating colour bands 2 units wide.
		for (int i = 0; i < colors.length; i++) {
			// 绘制外层的圆
			mPaint.setColor(colors[i]);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, mTextSize * (5 - i) * 2,
					mPaint);
		}
		String[] numbers = null;
		if(mFlag == 9){
			numbers = new String[] { "09", "07", "30", "02", "18", "25",
					"24", "10", "22", "19", "14", "29", "26", "11",
					"03", "23", "13", "31", "21", "32", "17", "05",
					"15", "16", "01", "12", "04", "06", "08", "28",
					"27", "20", "33" };
		}else if(mFlag == 17){
			numbers = new String[] { "17", "07", "22", "23", "18", "27",
					"32", "01", "06", "19", "12", "03", "15", "05",
					"20", "33", "29", "31", "04", "16", "10", "28",
					"02", "21", "24", "11", "30", "26", "25", "08",
					"14", "13", "09" };
		}else if(mFlag == 33){
			numbers = new String[] { "33", "13", "21", "11", "27", "07",
					"17", "01", "31", "20", "12", "22", "06", "26",
					"16", "32", "02", "03", "29", "05", "23", "09",
					"25", "15", "19", "30", "04", "28", "10", "24",
					"08", "18", "14" };
		}else{
			// 存放数字
			numbers = new String[] { "01", "02", "03", "04", "05", "06",
					"07", "08", "09", "10", "11", "12", "13", "14",
					"15", "16", "17", "18", "19", "20", "21", "22",
					"23", "24", "25", "26", "27", "28", "29", "30",
					"31", "32", "33" };
		}

		
		mPaint.setFakeBoldText(true);
		mPaint.setTextSize(mTextSize / 1.15f);
		// Half the width of the first label is used to centre every label horizontally, which
		// assumes all labels measure about the same.
		float x = mPaint.measureText(numbers[0]) / 2;
		// Baseline offset that moves text down so it sits roughly centred vertically on each ball.
		int y = mTextSize / 2 - 5;
		float iX, iY;

		// 中间第一个数字比较特殊
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		iX = centerX;// 记录X点
		iY = centerY;// 记录Y点
		String number = numbers[0];
		// Ball radius of 0.825 units, e.g. 26.4 px for mTextSize 32, small enough to fit in a
		// 2-unit band.
		float round = mTextSize * 0.825f;
		if (mNums.contains(number)) {
			mPaint.setColor(0xFFFF0000);
			canvas.drawCircle(iX, iY, round, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawText(number, iX - x, iY + y, mPaint);
		} else {
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(iX, iY, round, mPaint);
			mPaint.setColor(0xFFFF0000);
			canvas.drawText(number, iX - x, iY + y, mPaint);
		}

		// 外围4圈，每圈8个数字
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 8; i++) {
				// The product is passed straight to Math.cos and Math.sin, which read it as
				// radians.
				float radian = 38.485f * i;
				float ringRadius = 1.5f + j;
				// Ring radius is (1.5 + j) * 2 units, i.e. 3, 5, 7 and 9 units, which for
				// mTextSize 32 gives 96, 160, 224 and 288 px, the middle of each background band.
				ringRadius *= mTextSize * 2;
				iX = (float) (getWidth() / 2 + ringRadius * Math.cos(radian));
				iY = (float) (getHeight() / 2 + ringRadius * Math.sin(radian));
				// Index 0 is the centre, so rings take 1 to 32; j = 3, i = 7 reaches 32, the last
				// element.
				number = numbers[j * 8 + i + 1];

				if (mNums.contains(number)) {
					mPaint.setColor(0xFFFF0000);
					canvas.drawCircle(iX, iY, round, mPaint);
					mPaint.setColor(Color.WHITE);
					canvas.drawText(number, iX - x, iY + y, mPaint);
				} else {
					mPaint.setColor(Color.WHITE);
					mPaint.setColor(0xFFFF0000);
					canvas.drawText(number, iX - x, iY + y, mPaint);
				}
			}
		}
		// Called last, so any TextView text is drawn over the board.
		super.onDraw(canvas);
	}

}
