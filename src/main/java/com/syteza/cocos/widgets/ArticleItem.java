package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.cocos.R;

/**
 * List row showing a title, a description and a flag icon whose drawable follows the selection
 * state; the description is hidden only while the item is unselected and retractable.
 */
public class ArticleItem extends RelativeLayout {

	TextView mTitleView;
	TextView mDescriptView;
	ImageView mIconFlagView;

	String mTitle;
	String mDescript;
	Drawable mIconFalg = null;
	Drawable mIconFalgSelected = null;
	boolean mIsSelected = false;
	boolean mIsCanRetract = false;

	public ArticleItem(Context context, Drawable icon_falg, Drawable icon_falg_selected,
			String title, String descript, boolean isSeleted,
			boolean isCanRetract) {
		super(context, null);

		mIconFalg = icon_falg;
		mIconFalgSelected = icon_falg_selected;

		mTitle = title;
		mDescript = descript;
		mIsSelected = isSeleted;
		mIsCanRetract = isCanRetract;

		LayoutInflater.from(context).inflate(R.layout.item_article, this, true);
		mTitleView = (TextView) findViewById(R.id.title);
		// An empty or null title leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleView.setText(mTitle);
		}

		mDescriptView = (TextView) findViewById(R.id.descript);
		if (!TextUtils.isEmpty(mDescript)) {
			mDescriptView.setText(mDescript);
		}

		if (mIsCanRetract == false) {
			// Items that cannot retract always show their description
			mDescriptView.setVisibility(View.VISIBLE);
		}

		mIconFlagView = (ImageView) findViewById(R.id.icon_flag);

		// Must run after the views are looked up, because it sets the icon and the description
		// visibility.
		setItemSelected(getContext(), mIsSelected);
	}

	public boolean isItemSelected() {
		return mIsSelected;
	}

	/**
	 * Selected always shows the description; unselected hides it only when the item can retract.
	 */
	public void setItemSelected(Context context, boolean isSelected) {
		mIsSelected = isSelected;

		if (mIsSelected == true) {
			mIconFlagView.setBackgroundDrawable(mIconFalgSelected);
			mDescriptView.setVisibility(View.VISIBLE);
		} else {
			mIconFlagView.setBackgroundDrawable(mIconFalg);
			if (mIsCanRetract) {
				mDescriptView.setVisibility(View.GONE);
			} else {
				mDescriptView.setVisibility(View.VISIBLE);
			}
		}
	}

}
