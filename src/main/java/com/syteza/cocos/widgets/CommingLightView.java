/*
 * Animates text strings on a SurfaceView, each drifting, growing and fading in from near the
 * centre until it outgrows its size limit. addLightStrings seeds the list; newStartLighting starts
 * a thread that repeatedly locks the canvas and calls drawSurface, which draws, updates and prunes
 * the strings. When the list empties the thread reports onLightEnded and stops itself, and
 * tryKillDrawThread stops it from outside. addLightStrings and drawSurface both synchronize on the
 * view, so adding strings does not interleave with a frame.
 */
package com.syteza.cocos.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class CommingLightView extends SurfaceView {

	public int mWidth = 0;
	public int mHeight = 0;

	public int mCenterX = 0;
	public int mCenterY = 0;

	public SurfaceHolder mSurfaceHolder = null;

	public Paint mPaint = null;

	public Thread mDrawThread = null;
	/**
	 * Set by newStartLighting and cleared by tryKillDrawThread; volatile because the draw thread
	 * reads it.
	 */
	public volatile boolean mIsNeedDraw = false;

	/**
	 * Fraction of the list drawn each frame; it starts at 0.01, grows by 0.003 per frame and caps
	 * at 1.0, so about 330 frames pass before every string is drawn.
	 */
	private float mRatio = 0.01f;

	public int mBgColor = Color.WHITE;

	public LightListener mLightListener = null;

	public ArrayList<LightString> mLightStrings = new ArrayList<LightString>();

	public CommingLightView(Context context) {
		super(context);
		init(context);
	}

	public CommingLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommingLightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mIsNeedDraw = false;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				resetValues(width, height);
			}
		});

		if (mIsNeedDraw) {
			if (mDrawThread == null) {
				newStartLighting();
			} else {
				kick();
			}
		}
	}

	/**
	 * Until surfaceChanged has run the centre is (0, 0), so strings added earlier start near the
	 * top-left corner.
	 */
	public synchronized void addLightStrings(String[] lightStrings, boolean isNeedRemoveAllOld) {
		if (isNeedRemoveAllOld) {
			mLightStrings.clear();
		}

		for (int i = 0; i < lightStrings.length; i++) {
			LightString lightString = new LightString(lightStrings[i].trim(), 180);
			// Offsets from the centre are x in [-120, 0) and y in [-100, 100); speeds are x in
			// [-9, 7) and y in [-15, 15) per update, alpha 0 to 15 and size 0 to 10 per update,
			// with a size limit of 180.
			lightString.mPosX = mCenterX + (float) (Math.random() * 120 - 120);
			lightString.mPosY = mCenterY + (float) (Math.random() * 200 - 100);
			
			float speedX = (float) ((Math.random() * 1600 - 900) / 100);
			float speedY = (float) ((Math.random() * 3000 - 1500) / 100);
			
			int speedAlpha = (int) (Math.random() * 16);
			float speedSize = (float) (Math.random() * 1000 / 100); 
			lightString.setRandSpeed(speedX, speedY, speedAlpha, speedSize);
			
			mLightStrings.add(lightString);
		}
	}

	private void resetValues(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;

		// For a 1080 by 1920 surface the centre becomes (540, 960).
		this.mCenterX = this.mWidth / 2;
		this.mCenterY = this.mHeight / 2;
	}

	class LightString {
		public String mText = "";

		public float mPosX = 0;
		public float mPosY = 0;
		public float mAlpha = 0.0f;
		public float mSize = 10;
		public float mSizeMax = 0;

		public boolean mIsAlive = true;

		public float mSpeedX = 0;
		public float mSpeedY = 0;
		public float mSpeedAlpha = 0;

		public float mSpeedSize = 0;

		public LightString(String text) {
			this.mText = text;
		}

		public LightString(String text, float x, float y, int sizeMax) {
			this.mText = text;
			this.mPosX = x;
			this.mPosY = y;
			mSizeMax = sizeMax;
		}

		public LightString(String text, int sizeMax) {
			this.mText = text;
			mSizeMax = sizeMax;
		}

		public void setSizeMax(int max) {
			mSizeMax = max;
		}

		public void setRandSpeed(float speedX, float speedY, float speedAlpha,
				float speedSize) {
			mSpeedX = speedX;
			mSpeedY = speedY;

			mSpeedAlpha = speedAlpha;

			mSpeedSize = speedSize;
		}

		private float mLife = 1.0f;

		/**
		 * mLife rises by 0.02 per call and scales the speed, so motion accelerates: the first step
		 * moves 1.02 times the speed, the fiftieth twice it. A string starting at size 10 with
		 * size speed 5 passes 180 on its 35th update and is marked dead.
		 */
		public void update() {
			mLife += 0.02f;
			mPosX += mSpeedX * mLife;
			mPosY += mSpeedY * mLife;

			mAlpha = Math.min(255, mAlpha + mSpeedAlpha);

			mSize += mSpeedSize;

			if (mAlpha < 0 || mSize < 0 || mSize > mSizeMax) {
				mIsAlive = false;
			}
		}
	}

	private synchronized void drawSurface(Canvas canvas) {
		// Wipes the previous frame to fully transparent pixels before drawing.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		mPaint.setColor(Color.RED);

		if (mLightStrings != null) {
			// Only a growing fraction of the strings is drawn, so they appear gradually
			int max = (int) (mLightStrings.size() * mRatio);
			
			for (int i = 0; i < max; i++) {
				LightString lightString = mLightStrings.get(i);

				if (null != lightString && lightString.mIsAlive) {
					if (lightString.mText != null) {
						mPaint.setTextSize(lightString.mSize);
						mPaint.setAlpha((int) lightString.mAlpha);
						canvas.drawText(lightString.mText, lightString.mPosX,
								lightString.mPosY, mPaint);
					}
					lightString.update();
				} else {
					// Removal shifts the next string into slot i, so i is stepped back and max
					// recomputed from the shorter list.
					mLightStrings.remove(i);
					
					max = (int) (mLightStrings.size() * mRatio);
					i--;
				}
			}

			mRatio = mRatio + 0.003f;
			if (mRatio >= 1.0f) {
				mRatio = 1.0f;
			}
		}
	}

	public void newStartLighting() {
		// Any earlier thread is interrupted first, and it also leaves its loop because mDrawThread
		// no longer points at it.
		tryKillDrawThread();

		this.mRatio = 0.01f;
		this.mIsNeedDraw = true;

		if (null != mLightListener) {
			// onLightStart runs on the caller's thread, while onLightEnded runs on the draw
			// thread.
			mLightListener.onLightStart();
		}

		mDrawThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (mDrawThread == Thread.currentThread()) {
					if (true == mIsNeedDraw && mSurfaceHolder != null) {

						Canvas canvas = mSurfaceHolder.lockCanvas();

						if (mLightStrings.size() <= 0 || null == canvas) {
							if (null != canvas) {
								mSurfaceHolder.unlockCanvasAndPost(canvas);
							}
							if (null != mLightListener) {
								mLightListener.onLightEnded();
							}

							// The thread interrupts itself here; the next pass finds mIsNeedDraw
							// false and the pending interrupt ends it inside wait.
							tryKillDrawThread();
						} else {
							drawSurface(canvas);

							mSurfaceHolder.unlockCanvasAndPost(canvas);
						}
					} else {
						// This is how the thread stops: with mIsNeedDraw false it waits here, and
						// a pending interrupt makes wait() throw, so run returns. A thread that a
						// newer one has replaced leaves the loop instead.
						synchronized (mLock) {
							try {
								mLock.wait();
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
					}
				}
			}
		});

		mDrawThread.start();
	}

	final Object mLock = new Object();

	public void tryKillDrawThread() {
		this.mIsNeedDraw = false;

		if (mDrawThread != null) {
			if (mDrawThread.isAlive()) {
				mDrawThread.interrupt();
			}
		}
	}

	/**
	 * Wakes a draw thread waiting on mLock without stopping it.
	 */
	private void kick() {
		synchronized (mLock) {
			mLock.notify();
		}
	}

	public void destroy() {
		try {
			tryKillDrawThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface LightListener {
		public void onLightStart();

		public void onLightEnded();
	}
}
