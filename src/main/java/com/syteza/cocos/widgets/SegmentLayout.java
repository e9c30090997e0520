/*
 * Draws a horizontal segmented control: text views are added as equal-width cells in one row,
 * painted over a rounded frame, and tapping one marks it selected. Each add path makes this layout
 * the cell's click handler and records the cell in mSubItems, which onMeasure, onLayout and onDraw
 * all walk in the same order. onClick maps the tapped view back to its position and passes it to
 * setSelectSome, which updates the selected flag on each cell and notifies the listener. onMeasure
 * must run before onLayout and onDraw because it sets mSegmentWidth, which both reuse.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.PDUtils;

import java.util.ArrayList;

/**
 * Acts as the click listener for each cell, so selection from a tap and from a direct
 * setSelectSome call take the same path.
 */
public class SegmentLayout extends LinearLayout implements View.OnClickListener {

    private SegmentSelectionListener mSegmentSelectionListener;
    private TextView mTitleView = null;
    /**
     * Cells in display order; a cell's position in this list is the segment index given to the
     * listener and used for layout and drawing.
     */
    private ArrayList<TextView> mSubItems = new ArrayList<>();
    /**
     * Width in pixels of one cell, set in onMeasure as the content width divided by the cell
     * count; onLayout and onDraw read it without recomputing it.
     */
    private int mSegmentWidth = 0;
    /**
     * Written by setSelectSome; volatile makes each write visible to other threads.
     */
    private volatile int mSelectedIndex = 0;

    private Paint mPaint = null;
    /**
     * These colors are public and read on every onDraw, so a change shows on the next redraw:
     * unselected fill, selected-cell fill, and border with dividers.
     */
    public int mBgColorNormal = 0xffffffff;
    public int mBgColorPressed = 0xffdcdcdc;
    public int mFrameColor = 0xffc8c7c7;

    public SegmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by both constructors. Setting a background drawable lets this ViewGroup draw itself,
     * so onDraw runs; removeSubItems starts it with no cells.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
        removeSubItems();
    }

    /**
     * A null array is ignored and null entries are skipped; a single layout request follows the
     * whole batch rather than one per view.
     */
    public void addSubItems(TextView... textView) {
        if (textView != null) {
            for (TextView tv : textView) {
                if (tv != null) {
                    tv.setOnClickListener(this);
                    mSubItems.add(tv);
                    addView(tv);
                }
            }
            requestLayout();
        }
    }

    public void setSegmentSelectionListener(SegmentSelectionListener segmentSelectionListener) {
        this.mSegmentSelectionListener = segmentSelectionListener;
    }

    /**
     * Builds a styled cell with newSubview; a null context or null text adds nothing.
     */
    public void addSubItem(Context context, String content) {
        if (context != null && content != null) {
            addSubItem(newSubview(context, content));
        }
    }

    /**
     * Each string becomes one cell, in order; unlike the single-string form, a null element is not
     * filtered out here.
     */
    public void addSubItems(Context context, String... contents) {
        if (context != null && contents != null) {
            for (String content : contents) {
                addSubItem(newSubview(context, content));
            }
        }
    }

    /**
     * Requests layout even when textView is null, so a null argument still triggers a new measure
     * pass.
     */
    public void addSubItem(TextView textView) {
        if (textView != null) {
            textView.setOnClickListener(this);
            mSubItems.add(textView);
            addView(textView);
        }
        requestLayout();
    }

    /**
     * Empties the tracked list and detaches its views.
     */
    public void removeSubItems() {
        mSubItems.clear();
        removeAllViews();
    }

    /**
     * Returns the live list itself, so edits made through it skip the click-handler registration
     * and view attachment that the add methods perform.
     */
    public ArrayList<TextView> getSubItems() {
        return mSubItems;
    }

    /**
     * Returns null when the list is empty or the index is at or past its end.
     */
    public TextView getSubItem(int index) {
        if (mSubItems != null) {
            if (mSubItems.size() > 0) {
                if (index < mSubItems.size()) {
                    return mSubItems.get(index);
                }
            }
        }
        return null;
    }

    // Returns the index of the last entry equal to content, or 0 when none matches.
    public static int checkIndex(String[] contents, String content) {
        int index = 0;
        if (contents != null) {
            if (!TextUtils.isEmpty(content)) {
                // Example: contents {"A", "B", "A"} with content "A" yields 2; empty entries are
                // skipped, and an empty content leaves the result at 0.
                for (int i = 0; i < contents.length; i++) {
                    if (!TextUtils.isEmpty(contents[i])) {
                        if (content.equals(contents[i])) {
                            index = i;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Clears every cell's selected flag and sets it only on the cell at index, so at most one cell
     * is selected; an index at or past the end changes nothing. The listener fires on every valid
     * call, even when that cell was already selected.
     */
    public void setSelectSome(int index) {
        if (mSubItems != null) {
            if (mSubItems.size() > 0) {
                if (index < mSubItems.size()) {
                    for (int i = 0; i < mSubItems.size(); i++) {
                        TextView tv = mSubItems.get(i);
                        tv.setSelected(false);
                        if (index == i) {
                            mSelectedIndex = i;
                            tv.setSelected(true);
                            if (mSegmentSelectionListener != null) {
                                mSegmentSelectionListener.onSegmentSelected(index);
                            }
                        }
                    }
                    requestLayout();
                }
            }
        }
    }

    /**
     * Reads the flag from the cell itself, so it matches what setSelectSome last set.
     */
    public boolean isSelected(int index) {
        if (mSubItems != null) {
            if (index < mSubItems.size()) {
                return mSubItems.get(index).isSelected();
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode, so the control fills the width the
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mSubItems.size() > 0) {
            // Example: 900 px width, no padding and 3 cells give 300 px per cell; integer division
            // drops any leftover pixels at the right edge.
            mSegmentWidth = (width - getPaddingLeft() - getPaddingRight()) / mSubItems.size();
        } else {
            mSegmentWidth = width - getPaddingLeft() - getPaddingRight();
        }
        int index = 0;
        for (TextView tv : mSubItems) {
            if (tv != null) {
                // Cell height comes from the text size, not from the cell's own measurement: 40 px
                // text with 20 px top and bottom padding gives 40 × 1.25 + 40 = 90.
                float h = tv.getTextSize() * 1.25f + tv.getPaddingTop() + tv.getPaddingBottom();
                tv.measure(MeasureSpec.makeMeasureSpec(mSegmentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.EXACTLY));
                // index % size is 0 only at index 0, so only the first cell's height is added, and
                // the control is one cell tall plus its own padding.
                if (index % mSubItems.size() == 0) {
                    height += h;
                }
                index++;
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int index = 0;
        for (TextView tv : mSubItems) {
            if (tv != null) {
                // Cells are placed left to right from the left padding; the row wraps only once
                // index reaches the list size, which is after the last cell. With 300 px cells
                // they start at 0, 300 and 600 past the left padding.
                tv.layout(left, top, left + mSegmentWidth, top + tv.getMeasuredHeight());
                index++;
                if (index % mSubItems.size() == 0) {
                    top += tv.getMeasuredHeight();
                    left = getPaddingLeft();
                } else {
                    left += mSegmentWidth;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // frameWidth is the border and divider thickness and r the corner radius; every shape
        // below uses both.
        int frameWidth = PDUtils.VBS(getContext(), 3);

        int r = PDUtils.VBS(getContext(), 12);
        mPaint.setColor(mFrameColor);
        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // The outer rounded rectangle in the frame color becomes the border once the inset fill is
        // painted over it.
        canvas.drawRoundRect(rectF, r, r, mPaint);

        // The fill is inset by frameWidth on each side, leaving a band of frame color showing
        // around the edge.
        mPaint.setColor(mBgColorNormal);
        rectF = new RectF(getPaddingLeft() + frameWidth, getPaddingTop() + frameWidth,
                getWidth() - getPaddingRight() - frameWidth, getHeight() - getPaddingBottom() - frameWidth);
        canvas.drawRoundRect(rectF, r, r, mPaint);

        int top = getPaddingTop() + frameWidth;
        int left = getPaddingLeft() + frameWidth;
        int right = getWidth() - getPaddingRight() - frameWidth;
        int bottom = getHeight() - getPaddingBottom() - frameWidth;

        // Highlight shape depends on position, so only the control's outer corners are rounded.
        for (int i = 0; i < mSubItems.size(); i++) {
            TextView tv = mSubItems.get(i);
            if (tv.isSelected()) {
                mPaint.setColor(mBgColorPressed);
                // For the first cell the rounded rectangle curves all four corners, then a plain
                // rectangle starting r pixels in squares off its right side, leaving only the left
                // corners round; a single-cell control also takes this branch.
                if (i == 0) {
                    rectF = new RectF(left, top, left + mSegmentWidth - frameWidth, bottom);
                    canvas.drawRoundRect(rectF, r, r, mPaint);
                    rectF = new RectF(left + r, top, left + mSegmentWidth - frameWidth, bottom);
                    canvas.drawRect(rectF, mPaint);
                } else {
                    // Mirror of the first-cell case: the plain rectangle stops r pixels short of
                    // the right edge, so only the right corners stay round.
                    if (i == mSubItems.size() - 1) {
                        rectF = new RectF(right - mSegmentWidth + frameWidth, top, right, bottom);
                        canvas.drawRoundRect(rectF, r, r, mPaint);
                        rectF = new RectF(right - mSegmentWidth + frameWidth, top, right - r, bottom);
                        canvas.drawRect(rectF, mPaint);
                    } else {
                        // Middle cells are plain rectangles offset by i cell widths and trimmed by
                        // frameWidth on the right, where the next divider sits.
                        rectF = new RectF(left + mSegmentWidth * i, top, left + (i + 1) * mSegmentWidth - frameWidth, bottom);
                        canvas.drawRect(rectF, mPaint);
                    }
                }
            }
            // A divider frameWidth wide is drawn at the left edge of every cell after the first,
            // after that cell's highlight so it stays on top. Example: frameWidth 3, cell width
            // 300 and i = 1 give a strip from left + 297 to left + 300.
            if (i > 0) {
                mPaint.setColor(mFrameColor);
                rectF = new RectF(left - frameWidth + mSegmentWidth * i, top, left + mSegmentWidth * i, bottom);
                canvas.drawRect(rectF, mPaint);
            }
        }

        // Children are drawn after onDraw returns, so the cell text lands on top of the painted
        // background.
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // The view is matched against the list with equals and the first match wins; a view not in
        // the list changes nothing.
        TextView tv = (TextView) v;
        for (int i = 0; i < mSubItems.size(); i++) {
            if (mSubItems.get(i).equals(tv)) {
                setSelectSome(i);
                break;
            }
        }
    }

    /**
     * Builds a centered cell with 15 sp text and equal scaled top and bottom padding; it neither
     * attaches the view nor sets its click handler.
     */
    public static TextView newSubview(Context context, String content) {
        TextView tv = new TextView(context);
        tv.setText(content);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.bgw4));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = PDUtils.VBS(context, 30);
        tv.setPadding(0, padding, 0, padding);
        return tv;
    }

    /**
     * Receives the zero-based position of the cell chosen by a tap or by setSelectSome.
     */
    public interface SegmentSelectionListener {
        void onSegmentSelected(int index);
    }
}
