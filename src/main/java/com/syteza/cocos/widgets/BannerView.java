/*
 * Shows one image banner that fetches its entries from the server and rotates through them.
 * loadBanners sends a request, rebuilds mBanners from the data.results array and starts the
 * Handler created in init. Each handler message shows the banner at mAdIndex, binds its click to a
 * web page, advances the index and schedules the next message five seconds later. Detaching from
 * the window removes the pending message, which ends the cycle.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.core.Banner;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UMengUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerView extends LinearLayout {

	/**
	 * The only child view; it fills the layout and is reused for every banner.
	 */
	private NetImg mAdView;
	/**
	 * Index of the banner the next handler message will show.
	 */
	private int mAdIndex = 0;

	private Handler mHandler = null;
	private ArrayList<Banner> mBanners = new ArrayList<Banner>();

	public BannerView(Context context) {
		super(context);

		init();
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		mAdView = new NetImg(getContext());
		mAdView.setScaleType(ImageView.ScaleType.FIT_XY);
		mAdView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAdView);

		processMsgHandler();
	}

	public void loadBanners(Context context, String lotteryKey, String posFlag) {
		// An empty or null key falls back to "caipiao".
		if (TextUtils.isEmpty(lotteryKey)) {
			lotteryKey = "caipiao";
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("love", "688");
		params.put("lotterykey", lotteryKey);
		params.put("platform", "android");
		params.put("version", GUtils.getVersionCode(context));
		params.put("appflag", GUtils.getAppFlag(context));
		params.put("channel", UMengUtil.UMENGCHANNEL);
		params.put("posflag", posFlag);
		params.put("uuid", GUtils.getDeviceID(context, true));
		String url = NetUtils.URL("banner", params);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							// A response without data or data.results leaves the current banners
							// and rotation untouched.
							if (null != jo && null != jo.optJSONObject("data")
									&& null != jo.optJSONObject("data")
											.optJSONArray("results")) {
								// The list is replaced, not merged, once the response shape has
								// been checked.
								mBanners.clear();
								JSONArray results = jo.optJSONObject("data")
										.optJSONArray("results");
								for (int i = 0; i < results.length(); i++) {
									JSONObject resultI = results
											.optJSONObject(i);
									// Missing fields become empty strings, and trimming makes
									// whitespace-only values count as empty.
									if (null != resultI) {
										String title = resultI.optString(
												"title", "").trim();
										String icon = resultI.optString("icon",
												"").trim();
										String url = resultI
												.optString("url", "").trim();
										String imgurl = resultI.optString(
												"imgurl", "").trim();
										// Skip entries that have neither a title nor a link
										if (title.equals("") && url.equals("")) {

										} else {
											mBanners.add(new Banner(title, url,
													icon, imgurl));
										}
									}
								}

								// Restart rotation at the first banner; the first one appears
								// after 150 ms. A rotation already running is stopped first.
								mHandler.removeMessages(0);
								mAdIndex = 0;
								if (mBanners.size() > 0) {
									mHandler.sendEmptyMessageDelayed(0, 150);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored, so any banners already loaded keep rotating.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		NetUtils.RQ(request);
	}

	private void processMsgHandler() {
		// Built without a Looper argument, so messages run on the thread that constructed the
		// view.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Captured as final so each click opens the banner that was on screen when the
				// listener was set, not a later one.
				final Banner curBanner = mBanners.get(mAdIndex);

				mAdView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityWeb.gotoWeb(getContext(), curBanner.mTitle,
								curBanner.mUrl);
					}
				});
				mAdView.loadImg(curBanner.mIcon);

				mAdIndex++;
				// Wraps the index: with three banners it goes 0, 1, 2, 0.
				mAdIndex = mAdIndex % mBanners.size();

				// Each message schedules the next, so a single pending message keeps the rotation
				// alive.
				mHandler.sendEmptyMessageDelayed(0, 5000);
			}
		};
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口后停止轮播
		mHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

}
