/*
 * Draws two groups of numbered vertical bars across a TextView, the first group in red shades and
 * the second in blue shades. Each bar's height is proportional to its value divided by mValueMax.
 * setInfos must run before the first draw: it fills mItems with the two groups and triggers a
 * redraw, and onDraw reads mItems.get(0) and get(1) directly. Each bar's shade is picked at random
 * on every draw.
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

public class QingxiangView extends TextView {
	public Paint mPaint = null;
	
	public String mLotteryKey = "shuangseqiu"; // 彩票名称
	public ArrayList<QingxiangItems> mItems = new ArrayList<QingxiangItems>(); // 数据
	public int mSpace = 5; // 间隔
	public int mItemWidth = 40; // 一个条状的宽
	/**
	 * With 0.9, the top tenth of the height stays empty even above a bar whose value equals
	 * mValueMax.
	 */
	public float mRatio = 0.9f; // 条状高占整个控件高的最大值
	/**
	 * Divides each item's value to give the bar's height fraction.
	 */
	private int mValueMax = 3000; // 最大值
	
	public int mColorRed0 = 0xfff03300; // 双色球，上半区，红色；
	public int mColorRed1 = 0xffff8800; // 双色球，下半区，红色；
	public int mColorBlue0 = 0xff0088ff; // 双色球，上半区，蓝色；
	public int mColorBlue1 = 0xff00d0dd; // 双色球，下半区，蓝色；

	public QingxiangView(Context context) {
		super(context);
		init();
	}
	
	public QingxiangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mSpace = PDUtils.VBS(getContext(), mSpace);
		mItemWidth = PDUtils.VBS(getContext(), mItemWidth);
	}
	
	/**
	 * 设置数据，并更新显示。
	 * 
	 * @param lottery
	 * 		彩票名称
	 * @param width
	 * 		每一项宽
	 */
	public void setInfos(String lottery, int width) {
		mLotteryKey = lottery;
		// The width is used as given and replaces the scaled default from init.
		mItemWidth = width;
		mItems.clear();
		
		QingxiangItems items0 = new QingxiangItems();
		for(int i = 1; i < 12; i++) {
			// Each group gets eleven items labelled "1" to "11". Each value is random, from 0.3 *
			// 3000 = 900 up to at most 2999 after the int cast.
			items0.mItems.add(new QingxiangItem(i + "", (int)(mValueMax * 0.3f + Math.random() * mValueMax * 0.7f)));
		}
		mItems.add(items0);
		QingxiangItems items1 = new QingxiangItems();
		for(int i = 1; i < 12; i++) {
			items1.mItems.add(new QingxiangItem(i + "", (int)(mValueMax * 0.3f + Math.random() * mValueMax * 0.7f)));
		}
		mItems.add(items1);
		
		// Setting the same text again makes the TextView lay out and redraw, so the bars repaint
		// from the new data.
		setText(getText());
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getWidth();
		int height = getHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		// With height 200 and mRatio 0.9, margin is 20 and dValue is 180. A value of 1500 gives
		// percent 0.5, so the bar's top is at 20 + 180 * 0.5 = 110, and the bar runs to the bottom
		// edge.
		float margin = height * (1.0f - mRatio);
		float dValue = height * mRatio;
		
		// The label size follows the bar width so that the number fits inside its bar.
		mPaint.setTextSize(mItemWidth * 0.7f);
		mPaint.setFakeBoldText(true);
		
		int left = getPaddingLeft();
		int index = 0;
		ArrayList<QingxiangItem> items = mItems.get(0).mItems;
		for(int i = 0; i < items.size(); i++) {
			QingxiangItem item = items.get(i);
			// About one bar in five gets mColorRed0 instead of mColorRed1. The choice is remade on
			// every draw, so a bar's colour can change between redraws.
			boolean isHit = Math.random() > 0.8f ? true : false;
			float percent = item.mValue * 1.0f / mValueMax;
			mPaint.setColor(true == isHit ? mColorRed0 : mColorRed1); // 设置条状颜色
			canvas.drawRect(left, margin + dValue * (1.0f - percent), left + mItemWidth, getHeight(), mPaint); // 画条状
			mPaint.setColor(Color.WHITE); // 设置字体颜色
			// Centres the label horizontally within the bar; its baseline sits a quarter of the
			// bar width above the bottom.
			float start = (mItemWidth - mPaint.measureText(item.mNum)) * 0.5f;
			canvas.drawText(item.mNum, left + start, getHeight() - mItemWidth * 0.25f, mPaint); // 写数字
			index++;
			left += mItemWidth + mSpace;
		}
		
		// left carries on from the first group, so the blue bars follow the red ones with the same
		// spacing.
		items = mItems.get(1).mItems;
		for(int i = 0; i < items.size(); i++) {
			QingxiangItem item = items.get(i);
			boolean isHit = Math.random() > 0.8f ? true : false;
			float percent = item.mValue * 1.0f / mValueMax;
			mPaint.setColor(true == isHit ? mColorBlue0 : mColorBlue1); // 设置条状颜色
			canvas.drawRect(left, margin + dValue * (1.0f - percent), left + mItemWidth, getHeight(), mPaint); // 画条状
			mPaint.setColor(Color.WHITE); // 设置字体颜色
			float start = (mItemWidth - mPaint.measureText(item.mNum)) * 0.5f;
			canvas.drawText(item.mNum, left + start, getHeight() - mItemWidth * 0.25f, mPaint); // 写数字
			index++;
			left += mItemWidth + mSpace;
		}
		
		// The TextView's own text is drawn last, on top of the bars.
		super.onDraw(canvas);
	}
	
	/**
	 * 内部类-数据对象-一组列表
	 */
	public static class QingxiangItems {
		public ArrayList<QingxiangItem> mItems = new ArrayList<QingxiangItem>();
	}
	
	/**
	 * 内部类-数据对象-一项
	 */
	public static class QingxiangItem {
		public String mNum = ""; // 显示的字符串
		public int mValue = 0; // 具体值
		public QingxiangItem(String num, int value) {
			mNum = num;
			mValue = value;
		}
	}
}
