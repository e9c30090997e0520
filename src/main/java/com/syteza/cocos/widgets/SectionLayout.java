/*
 * Groups SectionItem rows under an optional title, inside a content container whose background
 * depends on a style number. Construction inflates the layout, caches the title and container and
 * applies the style. addSubItem appends a row and then recomputes every row's divider so that only
 * the last row hides it. The static factories pick the style and decide whether the title is
 * shown.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;

/**
 * 多个SectionItem控件集合
 * <p><b>功能描述:</b> 显示多个SectionItem控件集合。
 * <p><b>使用方法:</b>
 * <p> 1, 初始化：SectionLayout.newSectionLayout(...)。
 * <p> 2， 调用addSubItem(SectionItem item)将SectionItem添加到SectionLayout中。
 * <p> 3，addSubItem后就可以将SectionLayout添加到父容器中了。
 */
public class SectionLayout extends LinearLayout {
	/**
	 * Styles 0 and 1 both use bg0, styles 2 and 3 use bg2, style 4 uses bg1 and style 5 uses bg4.
	 */
	public static final int SECTION_STYLE_0 = 0;
	public static final int SECTION_STYLE_1 = 1;
	public static final int SECTION_STYLE_2 = 2;
	public static final int SECTION_STYLE_3 = 3;
	public static final int SECTION_STYLE_4 = 4;
	public static final int SECTION_STYLE_5 = 5;
	public static final int SECTION_STYLE_DEFAULT = SECTION_STYLE_2;
	
	private TextView mTitleView = null;
	private LinearLayout mContentLayout = null;
	
	private int mStyle = SECTION_STYLE_DEFAULT;
	
	public SectionLayout(Context context) {
		super(context);
		
		init();
	}
	
	public SectionLayout(Context context, int style) {
		super(context);
		
		// Assigned before init so that init applies this style rather than the default.
		mStyle = style;
		init();
	}
	
	public SectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.section_layout, this, true);
		// The view is not yet attached, so its root view is this layout and the search stays
		// within what was just inflated.
		mTitleView = (TextView) getRootView().findViewById(R.id.section_title);
		mContentLayout = (LinearLayout) getRootView().findViewById(R.id.section_content_layout);
		
		try {
			// Exceptions from applying the background are printed and ignored, leaving the
			// container without a style background.
			setStyle(mStyle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更改样式
	 * 
	 * @param style
	 */
	private void setStyle(int style) {
		mStyle = style;
		switch (mStyle) {
		case SECTION_STYLE_0:
			mContentLayout.setBackgroundResource(R.drawable.bg0);
			break;
		case SECTION_STYLE_1:
			mContentLayout.setBackgroundResource(R.drawable.bg0);
			break;
		case SECTION_STYLE_2:
			mContentLayout.setBackgroundResource(R.drawable.bg2);
			break;
		case SECTION_STYLE_3:
			mContentLayout.setBackgroundResource(R.drawable.bg2);
			break;
		case SECTION_STYLE_4:
			mContentLayout.setBackgroundResource(R.drawable.bg1);
			break;
		case SECTION_STYLE_5:
			mContentLayout.setBackgroundResource(R.drawable.bg4);
			break;

		// Any other number leaves the container's background unchanged.
		default:
			break;
		}
	}
	
	/**
	 * 添加一个设置项。
	 * 
	 * @param sectionItem
	 * 		设置项布局
	 */
	public void addSubItem(SectionItem sectionItem) {
		if(sectionItem == null || mContentLayout == null) { return; }
		if(sectionItem != null) {
			mContentLayout.addView(sectionItem);
		}
		// Every add walks all rows again. Adding a third row turns the second row's line back on
		// and hides the third row's line.
		progressBottomLine();
	}
	
	public void addSubItems(SectionItem... sectionItem) {
		// A null array returns at once; null elements inside it are skipped by addSubItem.
		if(sectionItem == null || mContentLayout == null) { return; }
		for(SectionItem si : sectionItem) {
			addSubItem(si);
		}
	}
	
	/**
	 * 设置底部分割线，最后一项不显示。
	 */
	public void progressBottomLine() {
		if(mContentLayout != null && mContentLayout.getChildCount() > 0) {
			int count = mContentLayout.getChildCount();
			for(int index = 0; index < count; index++) {
				// Every child of the content container is cast to SectionItem, so only
				// SectionItems may be added to it.
				SectionItem bottomView = (SectionItem) mContentLayout.getChildAt(index);
				if(bottomView != null) {
					bottomView.setShowLine(index < count - 1 ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
	
	public static SectionLayout newSectionLayout(Context context, String title) {
		return newSectionLayout(context, title, true, SECTION_STYLE_DEFAULT);
	}
	
	public static SectionLayout newSectionLayout(Context context, int style) {
		return newSectionLayout(context, null, false, style);
	}
	
	/**
	 * 创建一个SectionLayout
	 * 
	 * @param context 上下文环境
	 * @param title 标题 
	 * @param isNeedShowSectionTitle 是否需要显示标题 
	 * @param style 背景样式
	 * @return 创建的SectionLayout
	 */
	public static SectionLayout newSectionLayout(Context context, String title, boolean isNeedShowSectionTitle, int style) {
		SectionLayout ret = new SectionLayout(context, style);
		
		if(!TextUtils.isEmpty(title)) {
			ret.mTitleView.setText(title);
		}
		
		// The title is shown only when requested and non-empty. newSectionLayout(context, style)
		// passes null and false, so its title stays hidden.
		ret.mTitleView.setVisibility(isNeedShowSectionTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);

		return ret;
	}
}
