/*
 * Fills in a default address and title before the web screen's own onCreate runs, and leaves an
 * intent that already carries a URL untouched.
 */
package com.syteza.cocos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.ValueUtils;

/**
 * 新版开奖直播: the live page in the web screen. Opened without a url, it shows /live.html.
 */
public class ActivityLiveNew extends ActivityWeb {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (TextUtils.isEmpty(intent.getStringExtra(IK_URL))) {
			intent.putExtra(IK_URL, NetUtils.URL("/live.html?love=688&rt=" + ValueUtils.randN()));
			// Set only together with the default URL, so a caller's URL keeps the caller's title.
			intent.putExtra(IK_TITLE, "开奖直播");
		}
		super.onCreate(savedInstanceState);
	}
}
