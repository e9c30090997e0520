/*
 * Plays media from a URL supplied in the launching intent inside a CommonMediaView, and
 * gotoMediaView builds that intent. onCreate sets the title. If the URL is present and the network
 * is connected, it hands the URL to the view and shows a progress dialog, which onPrepared hides.
 * Playback stops in onPause, orientation changes toggle the title bar and full-screen mode, and
 * Back in landscape returns to portrait instead of leaving.
 */
package com.syteza.cocos.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.widgets.CommonMediaView;

public class ActivityMedia extends ActivityBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	private CommonMediaView mMediaView;
	private String mUrl = "";
	private RelativeLayout mTitleBar;
	
	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_media, null);
        setContentView(mViewRoot);
		
        setDefaultBackBtn();
        hideSetBtn();
        
        mTitleBar = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar);
        mMediaView = (CommonMediaView) mViewRoot.findViewById(R.id.media_view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			try {
				String title = intent.getStringExtra(IK_TITLE);
				// An empty or missing title falls back to the app name.
				if(TextUtils.isEmpty(title)){
					title = mContext.getString(R.string.app_name);
				}
				setTitle(title);
				
				mUrl = intent.getStringExtra(IK_URL);
				// Without a URL the screen shows a toast and stops here, so nothing is loaded and
				// no dialog is shown.
				if(TextUtils.isEmpty(mUrl)){
					showToast("网络地址错误, 请稍后重试");
					return;
				}
				
				// When offline, only the title is set: no URL is handed to the view, no dialog
				// appears and no message is shown.
				if(NetUtils.isConncetted(mContext)){
					mMediaView.setUrl(mUrl);
					mMediaView.setOnPreparedListener(this);
					showProgressDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops only while playing; the null check covers a pause before initViews has found the
		// view.
		if(mMediaView != null && mMediaView.isPlaying()){
			mMediaView.stop();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android delivers this only when the activity handles orientation changes itself.
		// resetPlayerWH runs after the title bar's visibility changes, so the player is sized to
		// the new space.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTitleBar.setVisibility(View.GONE);
			full(true);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			full(false);
		}
		mMediaView.resetPlayerWH();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Configuration configuration = this.getResources().getConfiguration();
			// 获取屏幕方向
			int ori = configuration.orientation;
			// In landscape, Back is consumed by returning true and only switches to portrait; the
			// activity closes only when Back is pressed in portrait.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void gotoMediaView(Context context, String title, String url, float scale){
		Intent intent = new Intent(context, ActivityMedia.class);
		intent.putExtra(IK_TITLE, title);
		intent.putExtra(IK_URL, url);
		intent.putExtra(IK_WEB_SCALE, scale);
		UIUtils.startActivityWithAnim(context, intent, false);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Closes the progress dialog that onCreate opened once the URL was set.
		hideProgressdialog();
		if(mMediaView != null){
			mMediaView.prepared();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mp != null) {
		   mp.seekTo(50);
		}
	}
}
