/*
 * Shows a splash screen with an animated logo and bumps launch counters in shared preferences. It
 * moves to the next screen after a one-second timer, a tap on the close button, or a back or menu
 * key. All three paths end in openNextScreen, which picks the guide screen on the first counted
 * launch for this context and ActivitySSQNew after that, and passes the lottery key.
 * mSplashHandler holds the pending timer, and mLoadedAD lets one timer tick pass without leaving.
 */
package com.syteza.cocos.android.ssq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.AnalyticsConfig;
import com.syteza.cocos.activities.ActivityBase;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.utils.UMengUtil;

public class ActivityWelcomeSSQ extends ActivityBase {
    private boolean mLoadedAD = false;
    /**
     * Splash delay in milliseconds, one second.
     */
    private int mTime = 1 * 1000;
    private RelativeLayout mLayoutAD;
    private View mBtnClose;
    private ImageView mIconView;
    private Handler mSplashHandler = new Handler();

    @Override
    protected void initViews() {
        mViewRoot = LayoutInflater.from(mContext).inflate(
                R.layout.activity_welcome_ssq, null);
        setContentView(mViewRoot);
        mIconView = (ImageView)mViewRoot.findViewById(R.id.icon);
        mIconView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.logoin));
        hideFlagLogo();
    }

    @Override
    protected void preProcess() {
        // Hands the channel that AnalyticsConfig reads for this context to the UMeng wrapper.
        UMengUtil.setChannel(AnalyticsConfig.getChannel(mContext));
        // Launch counters are bumped before super.preProcess; openNextScreen later reads the per-context
        // one.
        SPUtils.setSPValue("spk_show_dev_new_", SPUtils.getSPValue("spk_show_dev_new_", 0) + 1);
        SPUtils.setSPValue(SPUtils.SPKShowDevnew(mContext), SPUtils.getSPValue(SPUtils.SPKShowDevnew(mContext), 0) + 1);
        // Stores the launch time in epoch milliseconds.
        SPUtils.setSPValue("spk_run_app", System.currentTimeMillis());
        super.preProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // These lookups use the root inflated in initViews.
        mLayoutAD = (RelativeLayout) mViewRoot.findViewById(R.id.layout_ad);
        mBtnClose = mViewRoot.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextScreen();
            }
        });
        mSplashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                go();
            }
        }, mTime);
    }

    /**
     * Timer callback: when mLoadedAD is set it only clears the flag and the splash stays;
     * otherwise it leaves.
     */
    private void go() {
        if (mLoadedAD)
            mLoadedAD = false;
        else {
            openNextScreen();
        }
    }

    /**
     * Runs from the timer, the close button or a back/menu key; each call adds to spk_start_times
     * and starts the next screen. It cancels the pending timer, which would otherwise start it again.
     */
    private void openNextScreen() {
        mSplashHandler.removeCallbacksAndMessages(null);
        Class<?> cls = ActivitySSQNew.class;
        // Example: on the first launch preProcess raises the counter from 0 to 1, so 1 <= 1 picks
        // ActivityGuideSSQ; on the second launch it reads 2 and ActivitySSQNew opens.
        if (SPUtils.getSPValue(SPUtils.SPKShowDevnew(mContext), 0) <= 1) {
            cls = ActivityGuideSSQ.class;
        }
        Intent intent = new Intent(mContext, cls);
        SPUtils.addSPValue("spk_start_times");
        // SINGLE_TOP reuses the target if it is already on top of the task instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ik_lottery_key",
                "shuangseqiu");
        UIUtils.startActivityWithAnim(this, intent, true,
                R.anim.splashin, R.anim.splashout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and menu are consumed and move forward instead of closing the splash; other keys
        // get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_MENU) {
            openNextScreen();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
