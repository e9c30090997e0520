/*
 * Base screen for the activities here: onCreate runs a fixed sequence of steps (preProcess, an
 * optional translucent tinted status bar, initViews, the message handler, a one-shot network speed
 * check, then the progress dialog), so subclasses fill in preProcess and initViews. It also
 * supplies title-bar helpers that look up shared view IDs inside mViewRoot, toast and delayed
 * progress-dialog helpers, back-key counting with a timed reset, analytics calls in onResume and
 * onPause, and navigation helpers that end in UIUtils.startActivityWithAnim.
 */
package com.syteza.cocos.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.syteza.cocos.R;
import com.syteza.cocos.core.SystemBarTintManager;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.LogUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UIUtils;
import com.syteza.cocos.widgets.ProcessDialog;

public abstract class ActivityBase extends Activity implements
        View.OnClickListener {
    /**
     * Prefix for the log lines this class writes.
     */
    private static final String FLAG = "=ActivityBase=> ";

    public static final String IK_TITLE = "ik_title";
    /** 返回键 **/
    protected int mBackKeyTimes = 0;
    /**
     * Number of back presses needed within the reset window before the screen closes; at 1 the
     * first press already closes it, and the "press again" toast appears only if a subclass raises
     * this value.
     */
    protected int BACKKEY_FINISHTIMES_MAX = 1;

    /** context **/
    protected Context mContext = null;

    /** 根view **/
    protected View mViewRoot = null;

    /** 是否需要沉浸式 状态栏**/
    protected boolean mNeedTransSystemBar = true;

    /**
     * 统计网速问题
     * */
    protected int mNetAmount = 0;
    /** 网络速度 **/
    protected int mNetSpeed = 0;
    /**
     * Delay in milliseconds between recording the received-bytes baseline and the slow-network
     * check; initNetSpeed sets it to the same 2000.
     */
    protected int mNetCheckTime = 2000;

    /** MSG **/
    private Handler mHandler = null;
    protected static final int MSG_BASE = 0;
    protected static final int MSG_BACKKEY_FINISH = MSG_BASE + 1;
    /**
     * The doubled plus is a unary plus, so MSG_NET is 2 and MSG_BACKKEY_FINISH is 1.
     */
    protected static final int MSG_NET = MSG_BASE + +2;

    /**
     * 进度条
     */
    protected ProcessDialog mProgressDialog = null;
    /**
     * Posted by showProgressDialog and removed by hideProgressdialog; it shows the dialog only if
     * it exists when the delay ends, and any exception from show is printed rather than thrown.
     */
    protected Runnable mProgressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (null != mProgressDialog) {
                    mProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    protected Handler mProgressHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext is set before preProcess so subclass hooks can already use it.
        mContext = this;
        // Must run before initViews, because Android accepts window features only before
        // setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        preProcess();

        // A subclass can clear mNeedTransSystemBar in preProcess to skip the tint; a failure here
        // is printed and the screen still builds.
        if (mNeedTransSystemBar) {
            try {
                initSystemBar(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initViews();

        // The handler is created before tryCheckNet, which posts MSG_NET only when mHandler is
        // non-null, so this order is what lets the network check run.
        initMsgHandler();
        initNetSpeed();
        tryCheckNet();

        // Created last; a show request posted from initViews still finds it, because even a zero
        // delay runs the runnable only after onCreate returns.
        mProgressDialog = ProcessDialog.newProcessDialog(mContext, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void preProcess() {
    }

    protected void initViews() {
    }

    /**
     * Overrides without calling super, so results are dropped unless a subclass overrides this
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void initNetSpeed() {
        mNetCheckTime = 2 * 1000;
        mNetSpeed = 0;
    }

    /**
     * Only when connected, it records the total received byte count as a baseline and schedules
     * one MSG_NET check after mNetCheckTime; nothing reschedules it, so the check runs once per
     * onCreate.
     */
    protected void tryCheckNet() {
        if (NetUtils.isConncetted(mContext)) {
            mNetAmount = NetUtils.getTotalReceivedBytes();
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(MSG_NET, mNetCheckTime);
            }
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN in the window attributes together with FLAG_LAYOUT_NO_LIMITS,
     * so the two flags always change as a pair.
     */
    protected void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void initMsgHandler() {
        // Built on the main thread in onCreate, so its messages are handled on that thread and can
        // show toasts.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_BACKKEY_FINISH:
                        // Fired 1500 ms after each back press, clearing the count so that presses
                        // spaced further apart never add up.
                        mBackKeyTimes = 0;
                        break;

                    case MSG_NET:
                        // Passes the baseline byte count, the interval and mNetSpeed to NetUtils,
                        // which decides whether the connection counts as slow.
                        if (NetUtils.isNetSlow(mNetAmount, mNetCheckTime, mNetSpeed)) {
                            showToast("网速慢, 请稍等片刻");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    protected void testOutputDM() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LogUtils.V(FLAG + "dm=" + dm.toString());
    }

    protected void hideFlagLogo() {
        // INVISIBLE hides the logo but keeps its layout space.
        UIUtils.setVisibility(mViewRoot, R.id.flag_logo, View.INVISIBLE);
    }

    protected void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * Sets the title bar text and, if asked, fades it in; fill-after keeps the title in the
     * animation's end state, and a missing title view or animation error is printed instead of
     * thrown.
     */
    protected void setTitle(String title, boolean needAnimation) {
        try {
            TextView titleView = (TextView) mViewRoot.findViewById(R.id.titlebar_title);
            titleView.setText(title);

            if (needAnimation) {
                Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fadein_for_title);
                ani.setFillAfter(true);
                titleView.startAnimation(ani);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initSetBtn(View.OnClickListener l) {
        initSetBtn("[ 设置 ]", R.drawable.btn_titlebar, l, View.VISIBLE);
    }

    protected void initSetBtn(String content, View.OnClickListener l) {
        initSetBtn(content, R.drawable.btn_titlebar, l, View.VISIBLE);
    }

    protected void initSetBtn(String content, int bgResID, View.OnClickListener l) {
        initSetBtn(content, bgResID, l, View.VISIBLE);
    }

    /**
     * Configures the shared title-bar button btn_set0 when the layout has it. Non-empty text is
     * padded with four spaces on each side, and a zero background ID or a null listener leaves the
     * current one in place. The scale-in animation starts after a delay equal to the
     * animate_duration integer resource.
     */
    protected void initSetBtn(String content, int bgResID, View.OnClickListener l, int visibility) {
        TextView setBtn = (TextView) mViewRoot.findViewById(R.id.btn_set0);
        if (setBtn != null) {
            if (!TextUtils.isEmpty(content)) {
                setBtn.setText("    " + content + "    ");
            }
            if (bgResID != 0) {
                setBtn.setBackgroundResource(bgResID);
            }
            if (l != null) {
                setBtn.setOnClickListener(l);
            }
            setBtn.setVisibility(visibility);
            try {
                Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.scale_in_for_set);
                ani.setStartOffset(mContext.getResources().getInteger(R.integer.animate_duration));
                ani.setFillAfter(true);
                setBtn.startAnimation(ani);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void hideSetBtn() {
        UIUtils.setVisibility(mViewRoot, R.id.btn_set0, View.GONE);
    }

    protected void showSetBtn() {
        UIUtils.setVisibility(mViewRoot, R.id.btn_set0, View.VISIBLE);
    }

    protected void hideBackBtn() {
        UIUtils.setVisibility(mViewRoot, R.id.btn_titlebar_back, View.GONE);
    }

    protected void setDefaultBackBtn() {
        // Routes back-button clicks to this activity's onClick, which calls onBackPressed.
        UIUtils.setOnClickLisenter(mViewRoot, R.id.btn_titlebar_back, this);

        try {
            LinearLayout titleView = (LinearLayout) mViewRoot
                    .findViewById(R.id.btn_titlebar_back);
            Animation ani = AnimationUtils.loadAnimation(mContext,
                    R.anim.fadein_for_title);
            ani.setFillAfter(true);
            titleView.startAnimation(ani);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToastLong(String toast) {
        // Each toast helper skips a null context and null or empty text.
        if (null != mContext && !TextUtils.isEmpty(toast)) {
            CommonToast.showLong(mContext, toast, "");
        }
    }

    protected void showToast(String toast) {
        if (null != mContext && !TextUtils.isEmpty(toast)) {
            CommonToast.show(mContext, toast);
        }
    }

    protected void showToast(String toast, String des) {
        if (null != mContext && !TextUtils.isEmpty(toast)) {
            CommonToast.show(mContext, toast, des);
        }
    }

    protected void showToastLong(String toast, String des) {
        if (null != mContext && !TextUtils.isEmpty(toast)) {
            CommonToast.showLong(mContext, toast, des);
        }
    }

    protected void showToastForNet() {
        if (null != mContext) {
            CommonToast.show(mContext, " 请联网后重试 ");
        }
    }

    /**
     * Removing the runnable cancels a show still waiting on its delay; for example, calling
     * showProgressDialogDelayed and then this method within 333 ms means the dialog never appears.
     */
    protected void hideProgressdialog() {
        try {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
            }
            mProgressHandler.removeCallbacks(mProgressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(0);
    }

    protected void showProgressDialogDelayed() {
        showProgressDialog(333);
    }

    /**
     * Delay is in milliseconds; 0 still defers the show until the current main-thread work
     * finishes.
     */
    protected void showProgressDialog(int delay) {
        mProgressHandler.postDelayed(mProgressRunnable, delay);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_titlebar_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, then UIUtils.finishActivityWithAnim runs for the same
        // activity.
        super.onBackPressed();
        UIUtils.finishActivityWithAnim(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns false without calling super; other keys keep
        // the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example with BACKKEY_FINISHTIMES_MAX at 2: the first press makes the count 1 and
            // shows the toast, and a second press within 1500 ms makes it 2 and leaves. If the
            // reset fires first, the count goes back to 0 and the next press starts over.
            mBackKeyTimes++;
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(MSG_BACKKEY_FINISH, 1500);
            }
            if (mBackKeyTimes >= BACKKEY_FINISHTIMES_MAX) {
                onBackPressed();
            } else {
                showToast(" 再按一次退出 ");
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * gotoActivity(Class), gotoActivityWithAnim and both gotoActivityWithAnimLR overloads all lead
     * to gotoActivity(Intent), which passes false to UIUtils.startActivityWithAnim; the newStart
     * variants pass true instead.
     */
    protected void gotoActivity(Class<?> cls) {
        gotoActivityWithAnim(cls);
    }

    protected void gotoActivityWithAnim(Class<?> cls) {
        gotoActivityWithAnimLR(cls);
    }

    protected void gotoActivityWithAnimLR(Class<?> cls) {
        gotoActivityWithAnimLR(new Intent(mContext, cls));
    }

    protected void gotoActivityWithAnimLR(Intent intent) {
        gotoActivity(intent);
    }

    protected void gotoActivity(Intent intent) {
        UIUtils.startActivityWithAnim(mContext, intent, false);
    }

    protected void gotoActivity(Intent intent, int enter, int exit) {
        UIUtils.startActivityWithAnim(mContext, intent, false, enter, exit);
    }

    protected void newStartActivity(Intent intent) {
        UIUtils.startActivityWithAnim(mContext, intent, true);
    }

    protected void newStartActivity(Class<?> cls) {
        UIUtils.startActivityWithAnim(mContext, new Intent(mContext, cls), true);
    }

    protected void newStartActivityWithAnimLR(Intent intent) {
        UIUtils.startActivityWithAnim(mContext, intent, true);
    }

    protected void finishWithAnim() {
        UIUtils.finishActivityWithAnim(mContext);
    }

    /**
     * Makes the status bar translucent on KitKat and later, then tints it. Devices whose
     * manufacturer or brand contains a given vendor string, or whose model contains one of two
     * given codes, get the statusbar0 color, and all others get statusbar1. An exception while
     * reading the build fields is printed and leaves the statusbar1 choice.
     */
    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        boolean isSmartisan = false;
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            String brand = android.os.Build.BRAND;
            String model = android.os.Build.MODEL;
            if (manufacturer.toLowerCase().contains("smartisan")
                    || brand.toLowerCase().contains("smartisan")
                    || model.toLowerCase().contains("yq601")
                    || model.toLowerCase().contains("sm701")) {
                isSmartisan = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSmartisan) {
            tintManager.setStatusBarTintResource(R.color.statusbar0);
        } else {
            tintManager.setStatusBarTintResource(R.color.statusbar1);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * Intent extra keys shared by the activities; ActivityDes reads IK_TITLE and IK_DES_RAWID.
     */
    public static final String IK_URL = "ik_url";
    public static final String IK_LOTTERY_KEY = "ik_lottery_key";
    public static final String IK_APPFLAG = "ik_appflag";
    public static final String IK_LOTTERY_NAME = "ik_lottery_name";
    public static final String IK_DES_RAWID = "ik_des_rawid";
    public static final String IK_WEB_SCROLL = "ik_webview_scroll";
    public static final String IK_WEB_SCALE = "ik_webview_scale";
}
