/*
 * Wraps a MediaPlayer in a view that plays a video from a URL on a SurfaceView, with a tap-toggled
 * button bar holding a play/pause button, a seek bar and a duration label. The caller sets a URL.
 * When the surface is created, the player gets the display and prepares asynchronously, and
 * onPrepared sizes the views, starts playback and shows the duration. A background thread posts a
 * tick every 100 ms, and the handler turns the player position into a 0–100 seek bar value. The
 * player field is shared by every callback and is replaced wholesale by newMediaPlayer.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.NetUtils;

public class CommonMediaView extends RelativeLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

	private CommonSurfaceView mSurfaceView;
	private RelativeLayout mBadNetView;
	private SurfaceHolder	mHolder;
	private MediaPlayer		mPlayer;
	private View mViewRoot;
	private View mBtnbar;
	private ImageView mBtnPlayPause;
	private TextView mTimeView;
	private SeekBar	mSeekbar;
	private Handler mHandler;
	private Context	mContext;
	private String mUrl="";
	/**
	 * Set while the user drags the seek bar so the periodic tick does not move the thumb under the
	 * finger.
	 */
	private volatile boolean mIsSeeking = false;
	private DelayThread mDelayThread;
	public CommonMediaView(Context context) {
		super(context);
		init();
	}

	public CommonMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonMediaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by all three constructors. The order matters: the seek bar, the player and mHandler
	 * must all exist before DelayThread starts, because its ticks use them.
	 */
	private void init() {
		// Inflate the layout
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.common_media, this);

		// Load the media control buttons and listeners
		mViewRoot = findViewById(R.id.root_layout);
		
		mBadNetView = (RelativeLayout) mViewRoot.findViewById(R.id.badnet_view);
		
		mSurfaceView = (CommonSurfaceView) mViewRoot.findViewById(R.id.media_view);
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mSurfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkShowBtnbar();
			}
		});
		
		mBtnbar = mViewRoot.findViewById(R.id.btn_bar);
		mBtnPlayPause = (ImageView) mViewRoot.findViewById(R.id.btn_play_pause);
		mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
						// The button's selected state mirrors paused (true) versus playing
						// (false).
						mBtnPlayPause.setSelected(true);
					} else {
						mPlayer.start();
						mBtnPlayPause.setSelected(false);
					}
				}
			}
		});

		mSeekbar = (SeekBar) mViewRoot.findViewById(R.id.seekbar);
		mSeekbar.setOnSeekBarChangeListener(this);
		mTimeView = (TextView) mViewRoot.findViewById(R.id.timeview);
		
		// Connectivity is checked only here, at construction. When offline, the surface view is
		// hidden and the bad-network view shown instead.
		if(!NetUtils.isConncetted(mContext)){
			mSurfaceView.setVisibility(View.GONE);
			mBadNetView.setVisibility(View.VISIBLE);
		}else {
			mSurfaceView.setVisibility(View.VISIBLE);
			mBadNetView.setVisibility(View.GONE);
		}
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		newMediaPlayer();
		
		// The handler is bound to the Looper of the constructing thread. For example, position
		// 30000 ms of 120000 ms gives 30000*100/120000 = 25. A zero duration throws
		// ArithmeticException, which the catch swallows, as it does for other failures.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (!mIsSeeking) {
						mSeekbar.setProgress(mPlayer.getCurrentPosition()*100/mPlayer.getDuration());
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Started last so mHandler is already assigned when the first message arrives 100 ms
		// later.
		mDelayThread = new DelayThread(100);
		mDelayThread.start();
	}
	
	/**
	 * Releases any existing player, then builds a new one with this view as every listener. It
	 * reapplies the stored URL so the new player has a data source. Listeners installed through
	 * the setters below stay on the released player.
	 */
	public void newMediaPlayer() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		if (!TextUtils.isEmpty(mUrl)) {
			setUrl(mUrl);
		}
	}
	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}
	/**
	 * A null or empty URL is ignored and leaves mUrl unchanged. If setDataSource fails, the method
	 * shows a toast and the player is left without a source.
	 */
	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			mUrl = url;
			try {
				mPlayer.setDataSource(mContext, Uri.parse(mUrl));
			} catch (Exception e) {
				CommonToast.show(mContext, "未成功获取数据请稍后重试");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces this view's own listener, so prepared() no longer runs by itself. The caller must
	 * invoke it to get sizing, autostart and the duration label.
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		if (l != null && mPlayer != null) {
			mPlayer.setOnPreparedListener(l);
		}
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		if (l != null && mPlayer != null) {
			mPlayer.setOnErrorListener(l);
		}
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		if (l != null && mPlayer != null) {
			mPlayer.setOnSeekCompleteListener(l);
		}
	}

	public void stop() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}
	public boolean isPlaying() {
		return (mPlayer != null && mPlayer.isPlaying()) ? true:false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the surface and bar size for the new orientation.
		resetPlayerWH();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Runs each time the surface is created. A player that is still playing is discarded and
		// rebuilt with the stored URL. Then the display is attached and prepareAsync starts,
		// ending in onPrepared. If no URL was ever set, prepareAsync throws IllegalStateException,
		// which the catch swallows, so nothing plays.
		try {
			if (mPlayer == null) {
				newMediaPlayer();
			}
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				newMediaPlayer();
				setUrl(mUrl);
			}
			mPlayer.setDisplay(holder);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * A visible bar fades out. A hidden bar is shown with a 300 ms fade-in and another toggle is
	 * scheduled 1500 ms later, which hides it if it is still visible then.
	 */
	private void checkShowBtnbar() {
		if (mBtnbar.getVisibility() == View.VISIBLE) {
			fadeHideBtnBar();
		}else {
			mBtnbar.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkShowBtnbar();
				}
			}, 1500);
			AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
			anim.setDuration(300);
			mBtnbar.startAnimation(anim);
		}
	}
	
	/**
	 * Visibility switches to GONE only in onAnimationEnd, so the bar stays visible during the 300
	 * ms fade.
	 */
	private void fadeHideBtnBar() {
		AlphaAnimation anim = new AlphaAnimation(1.0f,0.0f);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBtnbar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		anim.setDuration(300);
		mBtnbar.startAnimation(anim);
	}

	/**
	 * Worked example: a duration of 5,400,000 ms gives 5400000/3600000 = 1 hour and 5400000/60000
	 * % 60 = 30 minutes, shown as 01:30. Seconds are dropped.
	 */
	public void prepared() {
		resetPlayerWH();
		mPlayer.start();
		checkShowBtnbar();
		// The duration is a length, not a time of day, so it is not shifted by the time zone.
		mTimeView.setText(String.format("%02d:%02d", mPlayer.getDuration() / 3600000, mPlayer.getDuration() / 60000 % 60));
	}
	@Override
	public void onPrepared(MediaPlayer player) {
		prepared();
	}

	/**
	 * In landscape, a video narrower than the screen is stretched to the full screen size;
	 * otherwise the video's own pixel size is kept. For example, a 640x360 video on a 1920x1080
	 * landscape screen becomes 1920x1080, but stays 640x360 in portrait.
	 */
	public void resetPlayerWH() {
		if (mPlayer != null) {
			int width = mPlayer.getVideoWidth();
			int height = mPlayer.getVideoHeight();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			final Configuration configuration = this.getResources()
					.getConfiguration(); // 获取设置的配置信息
			int ori = configuration.orientation; // 获取屏幕方向
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				if (screenWidth > width) {
					width = screenWidth;
					height = screenHeight;
				}
			}
			mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			// The bar gets the same size as the surface so it covers the whole video area.
			mBtnbar.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		}
	}

	@Override
	public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {
		// Returning false marks every info event as unhandled; none is acted on.
		switch (whatInfo) {
		default:
			return false;
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int whatError, int extra) {
		// Returning false for every error code makes MediaPlayer call onCompletion next, which
		// does nothing here.
		switch (whatError) {
		default:
			return false;
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口后停止计时线程
		mDelayThread.interrupt();
		super.onDetachedFromWindow();
	}

	/**
	 * Posts message 0 every interval until it is interrupted.
	 */
	class DelayThread extends Thread {
		int	milliseconds;
		/**
		 * Milliseconds to sleep between ticks.
		 */
		public DelayThread(int delay) {
			milliseconds = delay;
		}
		@Override
		public void run() {
			// The loop ends only through an interrupt. An interrupt that arrives during
			// sendEmptyMessage still sets the flag, so the next sleep throws at once and ends the
			// loop.
			while (true) {
				try {
					sleep(milliseconds);
				} catch(InterruptedException e) {
					break;
				}
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Suspends the periodic progress updates until the drag ends.
		mIsSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mIsSeeking = false;
		try {
			// Maps the 0–100 progress back to milliseconds: duration 120000 ms at progress 25
			// seeks to 30000 ms. Playback then starts after every drag, even if it was paused
			// before.
			mPlayer.seekTo(mPlayer.getDuration()*seekBar.getProgress()/100);
			mPlayer.start();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

}
