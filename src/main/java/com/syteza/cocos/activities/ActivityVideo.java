/*
 * Plays a video from a URL passed in the intent, inside a CommonVideoView, with gotoVideoView as
 * the helper that packs title, url and scale extras. initViews shows either the video view or a
 * bad-network placeholder, depending on connectivity at that moment. onCreate sets the title,
 * gives the URI to the view, starts playback and shows a progress dialog. The prepared, completion
 * and error callbacks each hide that dialog. In landscape the title bar is hidden and full screen
 * is on, and the back key first returns to portrait instead of leaving.
 */
package com.syteza.cocos.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.widgets.CommonVideoView;

public class ActivityVideo extends ActivityBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	private CommonVideoView mVideoView;
	private RelativeLayout mBadNetView;
	private RelativeLayout mTitleBar;

	@Override
	protected void initViews(){
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_video, null);
        setContentView(mViewRoot);
		setDefaultBackBtn();
		hideSetBtn();

		mBadNetView = (RelativeLayout)mViewRoot.findViewById( R.id.badnet_view );
		mTitleBar = (RelativeLayout)mViewRoot.findViewById( R.id.titlebar );

		mVideoView = (CommonVideoView)mViewRoot.findViewById( R.id.video_view );
		mVideoView.setOnCompletionListener( this );
		mVideoView.setOnErrorListener( this );
		mVideoView.setOnPreparedListener( this );

		// Connectivity is checked only once here, and the two views always get opposite
		// visibility.
		if( !NetUtils.isConncetted(mContext) ){
			mVideoView.setVisibility( View.GONE );
			mBadNetView.setVisibility( View.VISIBLE );
		}else{
			mVideoView.setVisibility( View.VISIBLE );
			mBadNetView.setVisibility( View.GONE );
		}

        hideFlagLogo();
    }

	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			try{
				String title = intent.getStringExtra( IK_TITLE );
				// A missing or empty title falls back to the app_name string resource.
				if( TextUtils.isEmpty(title) ){
					title = mContext.getString(R.string.app_name);
				}
				setTitle(title);

				String url = intent.getStringExtra( IK_URL );
				// With an empty URL only a toast is shown; playback is not started and no dialog
				// appears.
				if( TextUtils.isEmpty(url) ){
					showToast( "网络地址错误, 请稍后重试" );
				}else{
					// Either exception from setVideoURI returns before start(), so the progress
					// dialog is never shown for a URI that was rejected.
					try{
						mVideoView.setVideoURI( Uri.parse(url) );
					}catch( IllegalArgumentException e ){
						showToast( "网络地址错误, 请稍后重试" );
						e.printStackTrace();
						return;
					}catch( IllegalStateException e ){
						showToast( "网络地址错误, 请稍后重试" );
						e.printStackTrace();
						return;
					}
					mVideoView.start();
					mVideoView.requestFocus();

					// This dialog stays up until onPrepared, onCompletion or onError hides it.
					showProgressDialog();
				}

			}catch( Exception e ){
				// Any other failure during setup is only printed, and the screen stays open.
				e.printStackTrace();
			}
		}
	}

	/**
	 * The platform delivers this callback only for configuration changes the activity declares it
	 * handles; otherwise the activity is recreated. full(true) goes with the hidden title bar, and
	 * full(false) with the visible one.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			mTitleBar.setVisibility(View.GONE);
			full(true);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			full(false);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * In landscape, back is consumed and the activity is forced to portrait. A second back in
	 * portrait falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Configuration configuration = getResources().getConfiguration(); // 获取设置的配置信息
			int ori = configuration.orientation; // 获取屏幕方向
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置成竖屏
				return true;
			}
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		hideProgressdialog();
	}

	/**
	 * Returning false tells MediaPlayer the error was not handled, so the completion listener is
	 * also called and hides the dialog a second time.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showToast( "未成功获取数据请稍后重试" );
		hideProgressdialog();
		return false;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		hideProgressdialog();
	}

	/**
	 * Puts the scale under IK_WEB_SCALE next to title and url, then starts the activity through
	 * UIUtils.startActivityWithAnim with false as its flag.
	 */
	public static void gotoVideoView (Context context, String title, String url, float scale){
		Intent intent = new Intent(context, ActivityVideo.class);
		intent.putExtra( IK_TITLE, title );
		intent.putExtra( IK_URL, url );
		intent.putExtra( IK_WEB_SCALE, scale );
		UIUtils.startActivityWithAnim(context, intent, false);
	}
}
