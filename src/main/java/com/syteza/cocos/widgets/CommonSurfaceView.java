/*
 * Adds no behaviour to SurfaceView; the two-argument constructor lets it be inflated from a layout
 * with attributes.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface CommonMediaView shows its player on.
 */
public class CommonSurfaceView extends SurfaceView {

	public CommonSurfaceView(Context context) {
		super(context);
	}

	public CommonSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
