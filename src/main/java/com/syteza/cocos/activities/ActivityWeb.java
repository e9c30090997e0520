/*
 * Shows a web page in a CommonWebView with a title bar, an offline view and a progress view. Other
 * screens open it through the static gotoWeb helpers, which pack the title, URL, scale and scroll
 * offset into Intent extras that initViews reads back. A Handler runs three timed jobs: scrolling
 * to the top, a delayed check on whether the page has loaded, and dismissing the progress view
 * with a reload. Accelerometer shakes call the page's onshake() script, and the page's shake
 * callback vibrates the device. onResume registers the sensor listener and onPause unregisters it;
 * onDestroy drops pending messages before destroying the web view.
 */
package com.syteza.cocos.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.utils.ValueUtils;
import com.syteza.cocos.widgets.CommonWebView;

public class ActivityWeb extends ActivityBase implements SensorEventListener {
	private RelativeLayout mBadNetView;// 断网的view
	private TextView mBtnClose;// 关闭按钮的view
	private CommonWebView mWebView;// 显示webview
	protected SensorManager mSensorManager = null;
	protected Vibrator mVibrator = null;
	protected Handler mHandler;// 处理发来的消息
	/**
	 * Message codes handled by mHandler; the values only need to differ from each other.
	 */
	protected final int MSG_SCROLL = 2;
	protected final int MSG_LOADSTATE = 3;
	protected final int MSG_HIDEPROCESSDIALOG = 4;
	private View mProgressView;// progecess dialog 的容器
	private RelativeLayout mTitleBar;// title的容器

	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_web, null);
		setContentView(mViewRoot);
		setDefaultBackBtn();
		// The select-numbers button goes through gotoWebEx, so the shared query parameters are
		// appended to this URL.
		this.initSetBtn("", R.drawable.btn_select_nums, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoWebEx(mContext, "选号过滤", NetUtils.URL("/selections.html?lotterykey=shuangseqiu"));
			}
		}, View.VISIBLE);
		mTitleBar = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar);
		// Tapping the title bar starts the scroll-to-top loop; the null check covers taps arriving
		// before mHandler is created further down.
		mTitleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_SCROLL);
				}
			}
		});
		mTitleBar.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 长按重载
				try {
					mWebView.loadUrl(mWebView.getUrl());
				} catch (Exception e) {
				}
				// Returning false leaves the long press unconsumed, so the release can still be
				// delivered as a click.
				return false;
			}
		});
		UIUtils.setOnClickLisenter(mViewRoot, R.id.title_bar, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_SCROLL);
				}
			}
		});
		mProgressView = mViewRoot.findViewById(R.id.progress_view);
		mBadNetView = (RelativeLayout) mViewRoot.findViewById(R.id.badnet_view);
		mWebView = (CommonWebView) mViewRoot.findViewById(R.id.web_view);
		mWebView.bindProgressView(mProgressView);
		mWebView.setWebTitleListener(new CommonWebView.WebTitleListener() {

			@Override
			public void onWebTitleListener(String title) {
				// Titles are ignored while empty or offline. A title starting with "彩票688_" loses
				// that prefix, so "彩票688_开奖" becomes "开奖". A title of "404", or any title
				// containing "not available", becomes "彩票688".
				if (title == null || title.trim().equals("")) return;
				//过滤掉404错误
				if(!NetUtils.isConncetted(mContext)) return;//断网时不更新标题
				if (title.trim().startsWith("彩票688_")) {
					title = title.replace("彩票688_", "");
				} else if (title.trim().equals("404")) {
					title = "彩票688";
				}
				if (title.contains("not available")) {
					title = "彩票688";
				}
				setTitle(title, false);
			}
		});
		mWebView.setShakeListener(new CommonWebView.ShakeListener() {

			@Override
			public void onShakeListener(int lastTime) {
				// A non-positive duration from the page falls back to a 50 ms vibration.
				if (lastTime <= 0) {
					lastTime = 50;
				}
				shaking(true, lastTime);
			}
		});
		mWebView.setWebBadListener(new CommonWebView.WebBadListener() {

			@Override
			public void onWebBadListener() {
				mWebView.setVisibility(View.GONE);
				mBadNetView.setVisibility(View.VISIBLE);
			}
		});
		mWebView.setWebFinishedListener(new CommonWebView.WebFinishedListener() {
			
			@Override
			public void onWebFinishedListener() {
				hideProgressdialog();
			}
		});
		mWebView.requestFocus();
		// The initial visibility follows connectivity, so an offline launch shows the bad-network
		// view.
		if (!NetUtils.isConncetted(mContext)) {
			mWebView.setVisibility(View.GONE);
			mBadNetView.setVisibility(View.VISIBLE);
		} else {
			mWebView.setVisibility(View.VISIBLE);
			mBadNetView.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		if (intent != null) {
			try {
				String url = intent.getStringExtra(IK_URL);
				mWebView.loadUrl(url);
				// The float extra is cast to int, dropping the fraction: 1.5f becomes 1, and a
				// missing extra becomes 0.
				int scale = (int) intent.getFloatExtra(IK_WEB_SCALE, 0.0f);
				mWebView.setSettings(scale);
				mWebView.setScrollY(intent.getIntExtra(IK_WEB_SCROLL, 0));
				String title = intent.getStringExtra(IK_TITLE);
				if (TextUtils.isEmpty(title)) {
					title = this.mContext.getString(R.string.cp688);
				}
				setTitle(title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The handler is created after the load starts; its first job is the MSG_LOADSTATE check
		// posted at the end of initViews.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SCROLL:
					try {
						if(null!=mWebView){
							// Each step moves up 500 px and reposts itself after 10 ms while
							// scrollY stays positive. From 1200 the steps go to 700, then 200,
							// then past zero, which ends the loop.
							mWebView.scrollTo(mWebView.getScrollX(), mWebView.getScrollY() - 500);
						}
						if (mWebView.getScrollY() > 0) {
							mHandler.sendEmptyMessageDelayed(MSG_SCROLL, 10);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case MSG_LOADSTATE:
					// Three seconds after creation, an empty title counts as "not loaded yet". The
					// progress view then shows for three more seconds, and the hide step reloads
					// if the title is still empty. MSG_LOADSTATE is not reposted, so there is only
					// one retry.
					if (null != mWebView && TextUtils.isEmpty(mWebView.getTitle())) {
						showProgressDialog();
						mHandler.sendEmptyMessageDelayed(MSG_HIDEPROCESSDIALOG, 3 * 1000);
					}
					break;
				case MSG_HIDEPROCESSDIALOG:
					hideProgressdialog();
					if (null != mWebView && TextUtils.isEmpty(mWebView.getTitle())) {
						mWebView.reload();
					}
					break;
				default:
					break;
				}
			}
		};
		mHandler.sendEmptyMessageDelayed(MSG_LOADSTATE, 3 * 1000);
	}

	@Override
	public void onClick(View v) {
		// The title-bar back button walks back through web history first and only falls through to
		// the base handling when there is no history.
		int vID = v.getId();
		if (vID == R.id.btn_titlebar_back) {
			if (null != mWebView && mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
				return;
			}
		}
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {// 返回键事件
		// The hardware back key follows the same history-first rule as the title-bar back button.
		if (null != mWebView && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Pending load-state checks would show a dialog or reload after the screen is gone.
			mHandler.removeCallbacksAndMessages(null);
			// Destroying the web view sits in a try block, so a failure here cannot crash the
			// teardown.
			mWebView.destroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			try {
				// pauseTimers affects JavaScript timers across the WebViews, and onResume resumes
				// them.
				mWebView.pauseTimers();
				mWebView.onPause();
				// onResume registers the accelerometer listener again.
				mSensorManager.unregisterListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cookies are flushed on every pause, including when the web view is null.
		CookieSyncManager.getInstance().sync(); // 同步cookie
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != mWebView) {
			try {
				// The page's onresume() function runs on every resume. It has its own try block so
				// that a failure still lets timers and the sensor resume.
				mWebView.loadUrl("javascript:onresume()");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mWebView.resumeTimers();
				mWebView.onResume();
				mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void shaking(boolean shake) {
		// Uses the same 50 ms default that the shake listener applies to non-positive durations.
		shaking(shake, 50);
	}

	protected void shaking(boolean shake, int lastTime) {
		if (!shake) {
			return;
		}
		if (mVibrator != null) {
			// 震动lastTime毫秒
			mVibrator.vibrate(lastTime);
		}
	}

	protected boolean copyContent(String content) {
		return GUtils.copyContent(mContext, content);
	}

	@Override
	protected void initNetSpeed() {
		mNetSpeed = 1;
	}

	public static void gotoWeb(Context context, String title, String url) {
		// Opens the page with scale 0 and scroll 0, which initViews passes straight to setSettings
		// and setScrollY.
		gotoWeb(context, title, url, 0.0f, 0);
	}
	/**如果不包含love="688"字样， 加上追加love="688"  */
	public static void gotoWebEx(Context context, String title, String url)
	{
		// Each parameter is appended only when its key text is absent, so a caller's own love= or
		// channel= value wins. The separator comes from ValueUtils.getUrlFlag, applied to the URL
		// as it grows.
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		if (!url.contains("love=")) {
			url += ValueUtils.getUrlFlag(url) + "love=688";
		}
		if (!url.contains("platform=")) {
			url += ValueUtils.getUrlFlag(url) + "platform=android";
		}
		if (!url.contains("appcode=")) {
			url += ValueUtils.getUrlFlag(url) + "appcode=" + GUtils.getVersionCode(context);
		}
		if (!url.contains("appflag=")) {
			url += ValueUtils.getUrlFlag(url) + "appflag=" + GUtils.getAppFlag(context);
		}
		if (!url.contains("channel=")) {
			url += ValueUtils.getUrlFlag(url) + "channel=" + UMengUtil.UMENGCHANNEL;
		}
		if (!url.contains("rt=")) {
			// The random rt value makes each generated URL differ from the one before.
			url += ValueUtils.getUrlFlag(url) + "rt=" + ValueUtils.randN();
		}
		gotoWeb(context, title, url);
	}

	public static void gotoWeb(Context context, String title, String url, float scale) {
		gotoWeb(context, title, url, scale, 0);
	}

	public static void gotoWeb(Context context, String title, String url, float scale, int scrollY) {
		Intent intent = new Intent(context, ActivityWeb.class);
		intent.putExtra(IK_TITLE, title);
		intent.putExtra(IK_URL, url);
		intent.putExtra(IK_WEB_SCALE, scale);
		intent.putExtra(IK_WEB_SCROLL, scrollY);
		// Every extra is set explicitly, so initViews always finds a scale and a scroll value.
		UIUtils.startActivityWithAnim(context, intent, false);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event == null || event.sensor == null) {
			return;
		}
		// Guards against an empty values array before indexing.
		if (event.values.length <= 0) {
			return;
		}
		try {
			float[] values = event.values;
			int type = event.sensor.getType();
			if (type == Sensor.TYPE_ACCELEROMETER) {
				// A reading above 16 on any axis counts as a shake. Gravity alone, about 9.8 when
				// resting, stays below it, so the device must actually be jerked.
				boolean shake = (Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16 || Math.abs(values[2]) > 16);
				if (shake) {
					// The script is called only while a shake listener is set; initViews always
					// sets one.
					if (null != mWebView && null != mWebView.mShakeListener) {
						try {
							mWebView.loadUrl("javascript:onshake()");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
