/*
 * The constructor adds a hidden, full-width view to the top of the decor view. It is sized first
 * from the system status_bar_height dimension, then kept equal to the window's real top inset by a
 * layout listener. The two setters only show or hide it and set its background.
 */
package com.syteza.cocos.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Tints the translucent status bar: a view of the status bar's height is laid over the top of the
 * window's decor view and painted with the given colour.
 */
public class SystemBarTintManager {
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		// Stays 0 if the platform has no such dimension.
		int height = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			height = activity.getResources().getDimensionPixelSize(resourceId);
		}
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// Stays hidden until setStatusBarTintEnabled(true) is called.
		mStatusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mStatusBarTintView);
		// The tint is as tall as the status bar the window really has, so where the host shows
		// none it covers nothing of the title bar.
		decorViewGroup.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				WindowInsets insets = v.getRootWindowInsets();
				// With no insets yet, the height counts as 0, so the tint takes no room.
				int top = (insets == null) ? 0 : insets.getSystemWindowInsetTop();
				// Layout is requested only when the height changes, so the listener doesn't keep
				// requesting layout for the same height.
				if (mStatusBarTintView.getLayoutParams().height != top) {
					mStatusBarTintView.getLayoutParams().height = top;
					mStatusBarTintView.requestLayout();
				}
			}
		});
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
