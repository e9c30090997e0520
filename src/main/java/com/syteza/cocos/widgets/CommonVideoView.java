/*
 * Adds nothing to VideoView; both constructors pass straight through, and the second one serves
 * inflation from layout XML.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView that ActivityVideo plays its URL in.
 */
public class CommonVideoView extends VideoView {

	public CommonVideoView(Context context) {
		super(context);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
