/*
 * Builds one list row that inflates the article layout into itself and shows a title, a
 * description and a flag icon. The constructor stores both icon drawables and the retract flag,
 * then ends with setItemSelected, which picks the icon and decides whether the description is
 * visible; later calls toggle the row the same way.
 */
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

public class ArticleItem extends RelativeLayout {

	TextView mTitleView;
	TextView mDescriptView;
	ImageView mIconFlagView;

	String mTitle;
	String mDescript;
	Drawable mIconFlag = null;
	Drawable mIconFlagSelected = null;
	boolean mIsSelected = false;
	boolean mIsCanRetract = false;

	public ArticleItem(Context context, Drawable iconFlag, Drawable iconFlagSelected,
			String title, String descript, boolean isSelected,
			boolean isCanRetract) {
		super(context, null);

		mIconFlag = iconFlag;
		mIconFlagSelected = iconFlagSelected;

		mTitle = title;
		mDescript = descript;
		mIsSelected = isSelected;
		mIsCanRetract = isCanRetract;

		// Attaches the inflated views to this layout, so the findViewById calls below search
		// inside it.
		LayoutInflater.from(context).inflate(R.layout.item_article, this, true);
		mTitleView = (TextView) findViewById(R.id.title);
		// An empty or null title keeps whatever text the layout itself defines.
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

		setItemSelected(getContext(), mIsSelected);
	}

	public boolean isItemSelected() {
		return mIsSelected;
	}

	/**
	 * Selected rows use the selected drawable as the icon background and always show the
	 * description; unselected rows use the plain icon and hide the description only when
	 * retractable.
	 */
	public void setItemSelected(Context context, boolean isSelected) {
		mIsSelected = isSelected;

		if (mIsSelected == true) {
			mIconFlagView.setBackgroundDrawable(mIconFlagSelected);
			mDescriptView.setVisibility(View.VISIBLE);
		} else {
			mIconFlagView.setBackgroundDrawable(mIconFlag);
			if (mIsCanRetract) {
				mDescriptView.setVisibility(View.GONE);
			} else {
				mDescriptView.setVisibility(View.VISIBLE);
			}
		}
	}

}
