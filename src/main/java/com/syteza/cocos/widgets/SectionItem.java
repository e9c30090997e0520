/*
 * Builds one settings row: an icon, a title and optional subtitle on the left, a description on
 * the right and a divider line below. Construction inflates one of two layouts into the row and
 * caches its child views. The static factories fill in the icon, title, subtitle and description,
 * and may add a click listener or a vertical title layout. Setters only touch the cached views
 * that were found, and SectionLayout drives the divider through setShowLine.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.UIUtils;

/**
 * 单个设置项布局。
 * <p><b>功能描述:</b> 显示一个有提示信息的设置项。
 * <p><b>使用方法:</b>
 * <p> 1, 初始化：SectionItem.newSectionItem(...)。
 * <p> 2，添加到父容器中。
 */

public class SectionItem extends LinearLayout implements View.OnClickListener {
	private ImageView mIconView = null;
	private LinearLayout mTitleLayout = null;
	private TextView mTitleView = null;
	private TextView mSubtitleView = null;
	private TextView mDesView = null;
	private View mLine = null;
	
	/**
	 * Selects section_item_ex instead of section_item. It has to be set before init runs, which
	 * only the boolean constructor does.
	 */
	private boolean mIsEx = false;
	
	public SectionItem(Context context) {
		super(context);
		
		init();
	}
	
	public SectionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public SectionItem(Context context, boolean isEx) {
		super(context);
		mIsEx = isEx;
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Clears any children first so the row holds only the freshly inflated layout.
		removeAllViews();
		if(mIsEx) {
			LayoutInflater.from(getContext()).inflate(R.layout.section_item_ex, this, true);
		} else {
			LayoutInflater.from(getContext()).inflate(R.layout.section_item, this, true);
		}
		
		// The row is not yet attached, so its root view is the row itself and these lookups search
		// the layout just inflated. An ID that is missing leaves its field null, which the setters
		// check.
		mIconView = (ImageView) getRootView().findViewById(R.id.item_icon);
		mTitleLayout = (LinearLayout) getRootView().findViewById(R.id.item_title_layout);
		mTitleView = (TextView) getRootView().findViewById(R.id.item_title);
		mSubtitleView = (TextView) getRootView().findViewById(R.id.item_subtitle);
		mDesView = (TextView) getRootView().findViewById(R.id.item_des);
		mLine = getRootView().findViewById(R.id.item_line);
	}
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 设置项标题。
	 * 
	 * @param title
	 * 		文本内容
	 */
	public void setTitle(String title) {
		if(mTitleView != null) {
			mTitleView.setText(title);
		}
	}
	
	/**
	 * 设置标题右边的图标。
	 * 
	 * @param res
	 * 		图标资源
	 */
	public void setTitleFlagRight(int res) {
		if(mTitleView != null) {
			// Takes resource IDs, where 0 means no drawable on that side, so any left drawable on
			// the title is cleared.
			mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
		}
	}
	
	/**
	 * 获取设置项左边的标题控件。
	 * 
	 * @return
	 * 		标题控件
	 */
	public TextView getTitleView() {
		return mTitleView;
	}
	
	/**
	 * 设置副标题。
	 * 
	 * @param subtitle
	 * 		文本内容
	 */
	public void setSubtitle(String subtitle) {
		if(mSubtitleView != null) {
			// Forcing the subtitle visible undoes the GONE the factory applies when the row is
			// created with an empty subtitle.
			mSubtitleView.setVisibility(View.VISIBLE);
			mSubtitleView.setText(subtitle);
		}
	}
	
	/**
	 * 获取设置项左边的副标题控件。
	 * 
	 * @return
	 * 		副标题控件
	 */
	public TextView getSubtitleView() {
		return mSubtitleView;
	}
	
	/**
	 * 设置副标题的字体颜色。
	 * 
	 * @param color
	 * 		颜色值
	 */
	public void setSubtitleColor(int color) {
		if(mSubtitleView != null) {
			mSubtitleView.setTextColor(color);
		}
	}
	
	/**
	 * 设置副标题左边的Drawable图标
	 * 
	 * @param resID
	 */
	public void setSubtitleFlag(int resID) {
		if(mSubtitleView != null) {
			mSubtitleView.setVisibility(View.VISIBLE);
			// Replaces all four compound drawables, so a right-side flag set earlier is removed.
			mSubtitleView.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(resID), null, null, null);
		}
	}
	
	/**
	 * 设置副标题右边的Drawable图标
	 * 
	 * @param resID
	 */
	public void setSubtitleFlagRight(int resID) {
		if(mSubtitleView != null) {
			mSubtitleView.setVisibility(View.VISIBLE);
			mSubtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(resID), null);
		}
	}
	
	/**
	 * 去掉副标题的Drawable图标
	 * 
	 */
	public void setSubtitleFlagNone() {
		if(mSubtitleView != null) {
			mSubtitleView.setVisibility(View.VISIBLE);
			// Still forces the subtitle visible while removing its drawables.
			mSubtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
	/**
	 * 设置右边的内容。
	 * 
	 * @param des
	 * 		文本内容
	 */
	public void setDes(String des) {
		if(mDesView != null) {
			mDesView.setText(des);
		}
	}
	
	/**
	 * 设置内容右边的图标。
	 * 
	 * @param res
	 * 		图片资源ID
	 */
	public void setDesFlagRight(int res) {
		if(mDesView != null) {
			mDesView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
		}
	}
	
	/**
	 * 设置内容左边的图标，右边显示带间距的箭头。
	 * 
	 * @param res
	 * 		图片资源ID
	 */
	public void setDesFlagLeft(int res) {
		if(mDesView != null) {
			// The right side always gets flag_go_right_with_space, so a res of 0 leaves only the
			// arrow.
			mDesView.setCompoundDrawablesWithIntrinsicBounds(res, 0, R.drawable.flag_go_right_with_space, 0);
		}
	}
	
	/**
	 * 获取设置项右边的内容显示控件。
	 * 
	 * @return
	 * 		内容显示控件
	 */
	public TextView getDesView() {
		return mDesView;
	}
	
	/**
	 * 设置内容显示控件的Drawable图标。
	 * 
	 * @param resID
	 */
	public void setDesDrawableLeft(int resID) {
		if(mDesView != null) {
			// Loads Drawable objects rather than IDs, so resID must name a real drawable; the
			// right side gets flag_go_right.
			mDesView.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(resID), null, this.getResources().getDrawable(R.drawable.flag_go_right), null);
		}
	}
	
	/**
	 * 设置设置项内容的字体颜色
	 * 
	 * @param color
	 * 		颜色值
	 */
	public void setDesColor(int color) {
		if(mDesView != null) {
			mDesView.setTextColor(color);
		}
	}
	
	/**
	 * 设置设置项内容及其字体颜色
	 * 
	 * @param des
	 * 		设置项内容
	 * @param color
	 * 		颜色值
	 */
	public void setDes(String des, int color) {
		setDes(des);
		setDesColor(color);
	}
	
	/**
	 * 设置项标题垂直布局
	 */
	public void setStyleTitleVertical() {
		if(mTitleLayout != null) {
			mTitleLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}
	
	/**
	 * 设置项标题水平布局
	 */
	public void setStyleTitleHorizontal() {
		if(mTitleLayout != null) {
			mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
	}
	
	/**
	 * 隐藏设置项底部线条
	 */
	public void hideLine() {
		// Requires the inflated layout to contain item_line, since mLine is used directly.
		mLine.setVisibility(View.GONE);
	}
	
	/**
	 * 设置每个设置项之间的线条是否可见。
	 * 
	 * @param visibility
	 * 		View.GONE | View.VISIBLE
	 */
	public void setShowLine(int visibility) {
		// SectionLayout calls this for each row so that only the last row hides its line.
		mLine.setVisibility(visibility);
	}
	
	/**
	 * 创建一个设置项布局。
	 * 
	 * @param context
	 * 		上下文环境
	 * @param title
	 * 		标题
	 * @param subTitle
	 * 		副标题
	 * @param iconResID
	 * 		图标资源
	 * @param des
	 * 		描述内容
	 * @return
	 * 		设置项布局
	 */
	public static SectionItem newSectionItem(Context context, String title, String subTitle, int iconResID, String des) {
		return newSectionItem(context, title, subTitle, iconResID, des, false);
	}
	
	/**
	 * 创建一个设置项布局。
	 * 
	 * @param context
	 * 		上下文环境
	 * @param title
	 * 		标题
	 * @param subTitle
	 * 		副标题
	 * @param iconResID
	 * 		图标资源
	 * @param des
	 * 		描述内容
	 * @return
	 * 		设置项布局
	 */
	public static SectionItem newSectionItem(Context context, String title, String subTitle, int iconResID, String des, boolean isEx) {
		SectionItem ret = new SectionItem(context, isEx);
		try {
			// A positive ID shows the icon, and 0 or a negative ID hides it. If the resource
			// cannot be applied, the exception is printed and the icon is hidden, so creating the
			// row still succeeds.
			ret.mIconView.setBackgroundResource(iconResID);
			ret.mIconView.setVisibility(iconResID > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
			ret.mIconView.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(title)) {
			ret.mTitleView.setText(title);
		}
		// A null or empty title hides the title view; the subtitle below follows the same rule.
		ret.mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		
		if(!TextUtils.isEmpty(subTitle)) {
			ret.mSubtitleView.setText(subTitle);
		}
		ret.mSubtitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
		
		// The description is set even when it is empty or null.
		ret.setDes(des);

		return ret;
	}
	
	/**
	 * <p><b>功能描述:</b> 创建一个设置项布局,并且拥有可点击事件。
	 * <p><b>参数描述:</b> 
	 * <p>@param context 上下文环境
	 * <p>@param title 标题
	 * <p>@param subTitle 副标题
	 * <p>@param iconResID 图标资源
	 * <p>@param fragmentClass 点击后使用startActivityWithAnim启动时的类参数
	 * <p>@param fragmentArguments 点击后使用startActivityWithAnim启动时的Bundle参数
	 * <p>@return 设置项布局
	 */
	public static SectionItem newSectionItem(final Context context, String title, String subTitle, int iconResID, final Class fragmentClass, final Bundle fragmentArguments) {
		return newSectionItem(context, title, subTitle, iconResID, "", fragmentClass, fragmentArguments);
	}
	
	public static SectionItem newSectionItem(final Context context, String title, String subTitle, int iconResID, String des, final Class fragmentClass, final Bundle fragmentArguments) {
		SectionItem item = newSectionItem(context, title, subTitle, iconResID, des);
		// A click opens fragmentClass with fragmentArguments through
		// UIUtils.startActivityWithAnim, using the captured context.
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UIUtils.startActivityWithAnim(context, fragmentClass, fragmentArguments);
			}
		});
		
		return item;
	}
	
	public static SectionItem newSectionItem(Context context, String title, String subTitle, int iconResID, OnClickListener l) {
		// Uses the normal layout, a horizontal title and an empty description.
		return newSectionItem(context, title, subTitle, iconResID, "", false, false, l);
	}
	
	public static SectionItem newSectionItemEx(Context context, String title, String subTitle, int iconResID, OnClickListener l) {
		// Uses the ex layout and stacks the title and subtitle vertically.
		return newSectionItem(context, title, subTitle, iconResID, "", true, true, l);
	}
	
	public static SectionItem newSectionItem(Context context, String title, String subTitle, int iconResID, String des, boolean isVertical, boolean isEx, OnClickListener l) {
		SectionItem item = newSectionItem(context, title, subTitle, iconResID, des, isEx);
		// A null listener leaves the row without one. The title is only ever switched to vertical,
		// so otherwise the inflated layout's orientation stays in place.
		if(l != null) {
			item.setOnClickListener(l);
		}
		if(isVertical) {
			item.setStyleTitleVertical();
		}
		return item;
	}
}
