/*
 * Shows a splash layout, records the launch time, and after 1.5 seconds, or at once on back or
 * menu, opens ActivityIndex and counts the start in SPUtils.
 */
package com.syteza.cocos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.UIUtils;

public class WelcomeActivity extends ActivityBase {

	/**
	 * Holds the delayed go() call so that go can cancel it.
	 */
	private Handler mSplashHandler = new Handler();

	@Override
	protected void initViews() {
		mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_welcome, null);
		setContentView(mViewRoot);
	}
	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Written on every create, before the delay starts.
        SPUtils.setSPValue("spk_run_app", System.currentTimeMillis());
        final int delayTime = 1500;

        mSplashHandler.postDelayed(new Runnable(){
            public void run() {
                go();
            }
        }, delayTime);//1.5秒后进入首页
	}

    private void go(){
        // A back or menu key comes here first; the 1.5 s timer must not open the index again.
        mSplashHandler.removeCallbacksAndMessages(null);
        Intent mainIntent = new Intent(WelcomeActivity.this, ActivityIndex.class);
        // Each go call raises the stored start count by one.
        SPUtils.addSPValue("spk_start_times");
        // An ActivityIndex already on top is reused instead of a second one being stacked.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        UIUtils.startActivityWithAnim(WelcomeActivity.this, mainIntent, true, R.anim.splashin, R.anim.splashout);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu are consumed so the splash is skipped rather than closed; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_MENU) {// 重写 返回键 和 菜单键
            go();
            return true;
	    }
		return super.onKeyDown(keyCode, event);
	}

}
