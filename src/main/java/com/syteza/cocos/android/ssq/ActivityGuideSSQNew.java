/*
 * Guide screen whose content scrolls itself slowly until the user touches it, with a join button
 * that opens ActivitySSQNew. onCreate builds a Handler and posts its first tick 1250 ms later.
 * Each tick scrolls mScrollView and posts the next one while mIsScrolled is false, and onDestroy
 * removes any pending tick. The ticks read mScrollView, so initViews must have set it before the
 * first tick arrives.
 */
package com.syteza.cocos.android.ssq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.utils.UIUtils;

public class ActivityGuideSSQNew extends ActivityBase{
	private ScrollView mScrollView;
	/**
	 * Set by the first touch and never cleared, so any touch ends auto-scrolling for good.
	 */
	private boolean mIsScrolled = false;
	private Handler theHandler = null;
	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_guide_ssq_new, null);
		setContentView(mViewRoot);
		UIUtils.setOnClickLisenter(mViewRoot, R.id.join_btn, this);
		mScrollView = (ScrollView)mViewRoot.findViewById(R.id.scrollview);
		mScrollView.setSmoothScrollingEnabled(true);
		mScrollView.setVisibility(View.VISIBLE);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mIsScrolled = true;
				// Returning false leaves the event to the ScrollView, so manual scrolling still
				// works.
				return false;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMsgHandler();
		theHandler.sendEmptyMessageDelayed(1, 1250);
	}
	
	@Override
	protected void preProcess() {
		super.preProcess();
		mNeedTransSystemBar = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the auto-scroll loop keeps rescheduling itself after the screen is gone.
		theHandler.removeMessages(1);
	}
	
	private void initMsgHandler(){
		theHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					// Moving 3 px every 5 ms asks for about 600 px per second.
					mScrollView.smoothScrollBy(0, 3);
					if(!mIsScrolled){
						theHandler.sendEmptyMessageDelayed(1, 5);
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.join_btn:
			UIUtils.startActivityWithAnim(mContext, new Intent(mContext, ActivitySSQNew.class), true);
			break;
		}
	}
	
}
