/*
 * Extends the platform WebView with a fixed setup, a simulated progress bar, link filtering and
 * app-drawn JavaScript dialogs. Every constructor calls init, which installs the inner page
 * client, chrome client and download listener, turns on storage, scripting and multiple windows,
 * and registers CocosJsBridge. Navigations, new windows and downloads pass the keyword blacklist
 * and checkSpecial before anything loads; downloads also pass a URL prefix blacklist before going
 * to AppDownloadHelper. The page client drives shared volatile state (mProgress, mIsLoaded,
 * mPageUrl) that the Handler-driven animation reads, and it reports finish, failure and titles to
 * the optional listener fields.
 */
package com.syteza.cocos.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgentJSInterface;
import com.syteza.cocos.R;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.core.CocosJsBridge;
import com.syteza.cocos.utils.AppDownloadHelper;
import com.syteza.cocos.utils.CommonToast;
import com.syteza.cocos.utils.LogUtils;
import com.syteza.cocos.utils.NetUtils;

import java.util.ArrayList;

public class CommonWebView extends WebView {
    /**
     * Percent values for setSettings, which passes any positive value to setInitialScale; for
     * example SCALE_150 starts the page at one and a half times its size.
     */
    public static final int SCALE_120 = 120;// 放大到120%
    public static final int SCALE_88 = 88;// 缩小到88%
    public static final int SCALE_100 = 100;// 1:1
    public static final int SCALE_150 = 150;// 放大到150%

    // 域名黑名单
    public static ArrayList<String> blackUrls = new ArrayList<String>() {
        {
            // ZDownloadListener drops a download whose URL starts with any entry; the test is a
            // case-sensitive prefix match on the whole URL, scheme included.
            add("http://mdown.zhibo8.cc/android/apk");
            add("http://m.zhibo8.cc/android/apk");
            add("http://dldir1.qq.com");
            add("http://down.apps.sina.cn");
            add("http://gdown.baidu.com");
            add("http://app.joygossip.joy.cn");
            add("http://file.ws.126.net");
            add("http://file.ws.126.net");
        }
    };
    // 包名关键字黑名单
    public static ArrayList<String> blackWords = new ArrayList<String>() {
        {
            // isContainsBlackWords tests these as plain substrings of the whole URL, so an entry
            // blocks navigation, new windows and downloads wherever it appears, path or query
            // included. The list is public, static and mutable, so every CommonWebView shares it.
            add("com.mango.doubleball");
            add("com.nx.ssq");
            add("com.mango.daletou");
            add("fucai3d.main");
            add("com.mango.kaijiang");
            add("com.xptool.predict");
            add("wangcai.tuijian");
            add("com.xptool.graph");
            add("com.mango.n11x5");
            add("wangcai.doubleball");
            add("com.xptool.xuanhao");
            add("com.xptool.zgyuce");
            add("daletou.xuanhao");
            add("qilecai.xuanhao");
            add("huadongfifteenxfive.xuanhao");
            add("caipiao.zixun");
            add("caipiao.xuetang");
            add("daletou.yuce");
            add("qilecai.main");
            add("qilecai.yuce");
            add("fucaithreed.yuce");
            add("pailiefive.main");
            add("pailiefive.yuce");
            add("com.mango.kaijiangthreed");
            add("com.mango.kaijiangdaletou");
            add("com.mango.kaijiangqixingcai");
            add("com.mango.kaijiangdaquan");
            add("com.mango.ernie");
            add("wangcai.toolbox");
            add("com.wangcaiyuce");
            add("com.mango.wangcai");

            add("com.mango.ssq");
            add("com.mango.daletou");
            add("com.mango.fucaithreed");
            add("com.mango.ssqprediction");
            add("com.mango.wangcai");
        }
    };

    // 文件下载监听，不在黑名单中的链接交给下载器下载
    class ZDownloadListener implements DownloadListener {
        /**
         * Runs when a page starts a download. Empty or null URLs are ignored. A URL matching a
         * blackUrls prefix or containing a blackWords keyword is dropped without notice. Any other
         * URL gets a new AppDownloadHelper bound to this view's context, which goes to
         * PushDownloader with the URL before start is called.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            if (!TextUtils.isEmpty(url)) {
                LogUtils.V("=download=" + url);
                // 域名黑名单
                for (int i = 0; i < blackUrls.size(); i++) {
                    if (url.startsWith(blackUrls.get(i))) {
                        return;
                    }
                }
                // 包名关键字黑名单
                if (isContainsBlackWords(url)) {
                    return;
                }
                // 开始下载
                AppDownloadHelper downloadHelp = new AppDownloadHelper(
                        getContext());
                AppDownloadHelper.PushDownloader(url, downloadHelp);
                downloadHelp.start(url, null);
            }
        }
    }

    // 监听网页加载完毕
    public interface WebFinishedListener {
        public void onWebFinishedListener();
    }

    // 网页加载失败
    public interface WebBadListener {
        public void onWebBadListener();
    }

    // 监听加载得到的title，通知设置title
    public interface WebTitleListener {
        public void onWebTitleListener(String title);
    }

    // 摇一摇监听，由webview传入参数
    public interface ShakeListener {
        /**
         * checkSpecial calls this with the fixed value 50 for any shake: link.
         */
        public void onShakeListener(int scale);
    }

    /**
     * All three constructors end in init, so a view built from code or inflated from XML gets the
     * same clients and settings.
     */
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    // 进度
    private volatile float mProgress = 0;
    // 滚动条位置，页面加载时恢复到这个位置
    private int mSavedScrollY = 0;

    /**
     * Saves every requested vertical offset so onPageStarted and onPageFinished can scroll back to
     * it after a load; only explicit setScrollY calls change the saved value.
     */
    @Override
    public void setScrollY(int scroll) {
        mSavedScrollY = scroll;
        super.setScrollY(scroll);
    }

    // 当前网页地址，JS接口只回应自己服务器的网页
    private volatile String mPageUrl = null;

    /**
     * Compares only the host parts of the current page URL and NetUtils.getBaseURL, so scheme,
     * port and path are ignored. Before any load mPageUrl is null and the result is false.
     */
    public boolean isOwnPage() {
        return mPageUrl != null && TextUtils.equals(Uri.parse(mPageUrl).getHost(),
                Uri.parse(NetUtils.getBaseURL()).getHost());
    }


    /**
     * 网页加载完毕后得到通知
     */
    public WebFinishedListener mWebFinishedListener;

    public void setWebFinishedListener(WebFinishedListener l) {
        mWebFinishedListener = l;
    }

    /**
     * 网页加载失败回调
     */
    public WebBadListener mWebBadListener;

    public void setWebBadListener(WebBadListener l) {
        mWebBadListener = l;
    }

    /**
     * 需要在网页解析出title时调用接口得到通知
     */
    public WebTitleListener mWebTitleListener;

    public void setWebTitleListener(WebTitleListener l) {
        mWebTitleListener = l;
    }

    /**
     * 网页触发摇一摇时得到通知
     */
    public ShakeListener mShakeListener;

    public void setShakeListener(ShakeListener l) {
        mShakeListener = l;
    }

    // 是否已经加载完毕（修改标识）
    public volatile boolean mIsLoaded = false;

    // 设置一个View作为网页加载进度条，参数0~100，100%后隐藏
    private View mProgressView;// 进度条，可设置宽度等于屏幕*百分比

    /**
     * A null argument is ignored rather than unbinding, so a bound view stays the progress bar;
     * until one is bound, updateProgress does nothing.
     */
    public void bindProgressView(View progressView) {
        if (progressView != null) {
            mProgressView = progressView;
        }
    }

    @Override
    public void loadUrl(String url) {
        // Clearing the flag keeps the animation at normal speed until onPageFinished sets it
        // again.
        mIsLoaded = false;
        // 首个网页开始加载前，以要打开的地址为准
        if (mPageUrl == null) {
            // Only the first load seeds the address; after that onPageStarted overwrites it with
            // the URL that is actually loading.
            mPageUrl = url;
        }
        super.loadUrl(url);
    }

    /**
     * Maps a 0 to 100 value onto the bar. At or below 0, or at or above 100, it clamps mProgress
     * and hides the bar; otherwise it shows the bar. The width is the WebView width times
     * progress/100, so 1080 px at 25 gives 270 px. The height is the titlebar_height dimension,
     * set through RelativeLayout params.
     */
    private void updateProgress(float progress) {
        if (mProgressView != null) {
            if (progress <= 0.0f) {
                mProgress = 0.0f;
                mProgressView.setVisibility(View.GONE);
            } else if (progress >= 100.0f) {
                mProgress = 100.0f;
                mProgressView.setVisibility(View.GONE);
            } else {
                mProgressView.setVisibility(View.VISIBLE);
            }
            // 变宽 x坐标不变 一半变模糊
            int vWidth = CommonWebView.this.getWidth();
            try {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        (int) (vWidth * progress / 100.0f),
                        (int) getResources().getDimension(R.dimen.titlebar_height));
                mProgressView.setLayoutParams(p);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Opacity peaks mid-load. With dis = |50 - mProgress|, alpha is (0.5 -
                    // dis*0.008)*0.8, which gives 0.4 at 50 and 0.08 at 0 or 100. It reads the
                    // field, not the argument; the two agree because startProgress passes
                    // mProgress.
                    float dis = Math.abs(50.0f - mProgress);
                    mProgressView.setAlpha((0.5f - dis * 0.8f / 100.0f) * 0.8f);// 进度50%时最不透明
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 异步进度条
    private void startProgress() {
        // Each run reschedules itself 3 ms later until mProgress reaches 100. The step grows with
        // progress: 0.5 up to 10, 1.25 up to 38, 1.5 up to 62, then 2.25, and it doubles once
        // mIsLoaded is set. From 0 it takes 20 ticks to pass 10. The Handler is bound to the
        // looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                float speedRatio = 1.0f;
                if (mIsLoaded) {
                    speedRatio = 2.0f;
                }
                mProgress += speedRatio
                        * (mProgress <= 10.0f ? 0.5f : (mProgress <= 38.0f ? 1.25f
                        : (mProgress <= 62.0f ? 1.5f : 2.25f)));
                updateProgress(mProgress);
                // updateProgress snaps any value at or past 100 to exactly 100, and that ends this
                // chain.
                if (mProgress < 100.0f) {
                    startProgress();
                }
            }
        }, 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {// webview网页回退操作
        // Back walks the page history while there is any and consumes the key; only at the first
        // page does it fall through, so the host can handle back.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }

    private void init() {
        // The clients are installed first, and each later step has its own try block, so a failing
        // setting does not skip the JavaScript bridge or the user-agent tag.
        setWebViewClient(new ZWebViewClient());

        // Kept in a variable because MobclickAgentJSInterface below takes this same chrome client
        // instance.
        ZWebChromeClient webChromeClient = new ZWebChromeClient();
        setWebChromeClient(webChromeClient);
        setDownloadListener(new ZDownloadListener());

        try {
            // 隐藏缩放控件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSettings().setDisplayZoomControls(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Removes whatever interface is registered under this name; like the zoom-control
                // call above, it runs only on Honeycomb and later.
                removeJavascriptInterface("searchBoxJavaBridge_");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getSettings().setDatabaseEnabled(true);
            // A private app directory, created if absent, holds the geolocation permission
            // database.
            String dir = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
            getSettings().setGeolocationEnabled(true);
            getSettings().setGeolocationDatabasePath(dir);
            getSettings().setDomStorageEnabled(true);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            getSettings().setDefaultTextEncodingName("utf-8");
            // With multiple windows and script-opened windows enabled, window.open and targeted
            // links reach ZWebChromeClient.onCreateWindow instead of loading in place.
            getSettings().setSupportMultipleWindows(true);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setAllowFileAccess(true);
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            String cacheDirPath = getContext().getFilesDir().getAbsolutePath()
                    + "commonwebcache";
            getSettings().setDatabasePath(cacheDirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Exposes CocosJsBridge to page scripts as the global object CocosJsBridge; it gets
            // this view as well as the context.
            addJavascriptInterface(new CocosJsBridge(getContext(), this),
                    "CocosJsBridge");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new MobclickAgentJSInterface(getContext(), this, webChromeClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two tokens are appended to the existing user agent rather than replacing it, so
        // pages still see the platform string followed by these suffixes.
        try {
            // 加标识
            getSettings().setUserAgentString(
                    getSettings().getUserAgentString() + " comzuicocos"
                            + " comzuicocosandroid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载网页常用设置，无需外部读取了
    public void setSettings(int initScale) {
        // Wide viewport plus overview mode fits wide pages to the screen, and pinch zoom stays
        // allowed although init hid the on-screen controls. Pass one of the SCALE constants, or 0
        // or less to keep the WebView's own initial scale.
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        if (initScale > 0) {
            setInitialScale(initScale);
        }
    }

    // 网络不可用时的提示，暂无内容
    private void showBadNetworkView() {
    }


    /**
     * 检测特殊URL
     *
     * @return 是否处理了
     */
    public static boolean checkSpecial(Context context, WebView view,
                                       String url) {
        // Hands tel, market, geo, smsto and mailto links to another app through ACTION_VIEW. It
        // returns true only when startActivity returned normally. If no app takes the link, the
        // exception is caught, false comes back and callers load the URL in the WebView. Prefixes
        // are matched case-sensitively, and the market branch casts context to Activity to play a
        // fade transition.
        boolean ret = false;
        if (url.startsWith("tel:")) {// 调用拨号程序
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("market://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
                // 淡入淡出过渡动画
                ((Activity) context).overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("geo:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("smsto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // shake: 摇一摇
        else if (url.startsWith("shake:")) {
            // A shake: link always counts as handled, with or without a listener; any exception
            // from the cast or the listener is caught.
            try {
                if (((CommonWebView) view).mShakeListener != null) {
                    ((CommonWebView) view).mShakeListener.onShakeListener(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Case-sensitive substring test of s against every keyword, so a match anywhere in a URL
     * counts; s must not be null.
     */
    public static boolean isContainsBlackWords(String s) {
        for (int i = 0; i < blackWords.size(); i++) {
            if (s.contains(blackWords.get(i))) {
                return true;
            }
        }
        return false;
    }

    protected class ZWebViewClient extends WebViewClient {
        /**
         * Always returns true, so the WebView never follows a link by itself. Offline it shows a
         * toast and loads nothing. Blacklisted URLs are dropped, external schemes go to
         * checkSpecial, and everything else is loaded again through view.loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!NetUtils.isConncetted(getContext())) {
                CommonToast.show(getContext(), "请检查您的网络后重试");
                showBadNetworkView();
            } else {
                if (isContainsBlackWords(url) == false) {
                    if (!checkSpecial(getContext(), view, url)) {
                        view.loadUrl(url);
                    }
                }
            }
            return true;
        }

        // 加载网页开始时
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Resets the finished flag and records the URL that is loading, which isOwnPage reads
            // while the page runs.
            mIsLoaded = false;
            mPageUrl = url;
            if (isContainsBlackWords(url) == false) {
                // 检测特殊链接
                if (!checkSpecial(getContext(), view, url)) {
                    // The 100 ms delay and the reset to 0 inside the runnable make each page's bar
                    // start from empty.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mProgress = 0;
                            startProgress();
                        }
                    }, 100);// 延迟以刷新进度条
                    // Restores the offset last passed to setScrollY; onPageFinished repeats this
                    // at the end of the load.
                    scrollTo(0, mSavedScrollY);
                }
            }
        }

        // 网页加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            // Setting the flag doubles the animation step for the rest of the run. At 80 or more
            // the bar jumps to 100 and hides. Below that it keeps animating: from 40 it adds 3 per
            // tick, then 4.5 past 62, until it reaches 100.
            mIsLoaded = true;
            if (mProgress >= 80.0f) {// 检测加载完毕
                updateProgress(100.0f);
            }
            if (mWebFinishedListener != null) {
                mWebFinishedListener.onWebFinishedListener();
            }
            scrollTo(0, mSavedScrollY);
        }

        // 网页加载失败
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Each reported error is passed on to mWebBadListener; the progress bar is left to the
            // animation.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebBadListener != null) {
                mWebBadListener.onWebBadListener();
            }
        }
    }

    private class ZWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window is a bare WebView that is never added to a layout here. Its client
            // catches the first navigation and, after the same blacklist and checkSpecial filters,
            // opens that URL in ActivityWeb. Sending resultMsg with the transport completes the
            // window-creation handshake, and returning true reports that a window was created.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isContainsBlackWords(url) == false) {
                        if (!checkSpecial(getContext(), view, url)) {
                            ActivityWeb.gotoWeb(view.getContext(), "", url);// 打开新页面
                        }
                    }
                    return true;
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * Left empty because startProgress simulates the progress instead of taking it from the
         * engine.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * Returning true marks console messages as handled, so the default logging does not get
         * them.
         */
        @TargetApi(Build.VERSION_CODES.FROYO)
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // The user's choice goes to callback.invoke with retain set to false, so the decision
            // is not kept and the page can ask again.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            try {
                // 由用户决定是否允许网页获取位置
                final CommonDialog dialog = CommonDialog.newSimpleDialog(
                        getContext(), "说明", origin + " 请求获取您的位置，是否允许？", "确定", false);
                dialog.setOKBtn("确定", View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        callback.invoke(origin, true, false);
                        dialog.dismiss();
                    }
                });
                dialog.setCancelBtn("取消", View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        callback.invoke(origin, false, false);
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert is confirmed right after the dialog is created, so the script goes on at
            // once instead of waiting for the user to close it.
            try {
                CommonDialog.newSimpleDialog(getContext(), "说明",
                        message, "确定", true);
                result.confirm();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            // Each way of closing answers result and dismisses: OK confirms with the typed text,
            // while Cancel or the back key cancels. Outside taps are disabled so the dialog cannot
            // close unanswered. The input starts with the page's defaultValue. Returning true
            // tells the WebView that the app shows the prompt.
            try {
                final CommonDialog dialog = CommonDialog.newSimpleDialog(
                        getContext(), "说明", message, "确定", true);
                dialog.setOKBtn("确定", View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        result.confirm(dialog.getInputText());
                        dialog.dismiss();
                    }
                });
                dialog.setCancelBtn("取消", View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        result.cancel();
                        dialog.dismiss();
                    }
                });
                dialog.showInput(View.VISIBLE);
                dialog.setInputValue(defaultValue);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent arg2) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            result.cancel();
                            dialog.dismiss();
                        }
                        // Returning false leaves the dialog's own back handling in place too.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Works like onJsPrompt without the input field: OK confirms, Cancel or back cancels,
            // and outside taps are disabled so the script gets an answer.
            try {
                final CommonDialog dialog = CommonDialog.newSimpleDialog(
                        getContext(), "说明", message, "确定", true);
                dialog.setOKBtn("确定", View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        result.confirm();
                        dialog.dismiss();
                    }
                });
                dialog.setCancelBtn("取消", View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        result.cancel();
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent arg2) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            result.cancel();
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Passes each title the engine reports on to mWebTitleListener, if one is set.
            super.onReceivedTitle(view, title);
            if (mWebTitleListener != null) {
                mWebTitleListener.onWebTitleListener(title);
            }
        }
    }
}
