/*
 * Exercises CommonWebView's clients on an opened page. The cases cover which URLs leave the view
 * for other apps, which vibrate, which are dropped and which load in place; how new windows and
 * JavaScript alert, confirm and prompt are shown; how downloads and location requests are handled;
 * and which pages may use the bridge. WebPage supplies the screen, its view and its clients, and
 * results are read from Robolectric's shadows: the last loaded URL, the next started screen and
 * the latest dialog.
 */
package com.syteza.cocos.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.activities.WebPage;
import com.syteza.cocos.utils.AppDownloadHelper;
import com.syteza.cocos.utils.NetUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What CommonWebView does with a page's links, windows, JS dialogs and downloads. */
public class CommonWebViewTest extends TestBase {

    @Test
    public void linksOpenAppsShakeSkipBlackListedAndNewWindowsOpenWebScreen() throws Exception {
        WebPage page = WebPage.open("开奖", NetUtils.URL("/open.html"));
        // Kept so the test can show that a blocked link leaves the loaded page unchanged.
        String loaded = shadowOf(page.view).getLastLoadedUrl();
        for (String link : new String[]{"tel:10086", "market://details?id=com.tencent.mm", "geo:39.9,116.4",
                "smsto:10086", "mailto:help@service-host.example"}) {
            // Each of these schemes is taken away from the view and opened as ACTION_VIEW with the
            // URI unchanged.
            assertTrue(page.client().shouldOverrideUrlLoading(page.view, link));
            Intent i = page.started();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(link, i.getDataString());
        }
        page.client().shouldOverrideUrlLoading(page.view, "shake:");
        // shake: vibrates for 50 ms and starts no screen.
        assertEquals(50, shadowOf((Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A link that contains a black-listed word loads nothing and starts nothing.
        page.client().shouldOverrideUrlLoading(page.view, "http://www.service-host.example/com.nx.ssq.html");
        assertEquals(loaded, shadowOf(page.view).getLastLoadedUrl());
        assertNull(page.started());
        // The app's own address loads in the same view.
        page.client().shouldOverrideUrlLoading(page.view, NetUtils.URL("/next.html"));
        assertEquals(NetUtils.URL("/next.html"), shadowOf(page.view).getLastLoadedUrl());

        // The transport travels in the message's obj, the way WebView hands a new window to
        // onCreateWindow.
        WebView.WebViewTransport transport = page.view.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // A new view is placed in the transport; its first navigation opens the web screen at that
        // URL instead of loading inside the new view.
        assertTrue(page.chrome().onCreateWindow(page.view, false, true, msg));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, NetUtils.URL("/win.html"));
        assertEquals(NetUtils.URL("/win.html"), WebPage.follow(page.activity).url);
    }

    @Test
    public void jsDialogsShowCommonDialogAndDownloadsGoToHelperUnlessBlackListed() throws Exception {
        final WebPage page = WebPage.open("开奖", NetUtils.URL("/open.html"));
        final List<String> results = new ArrayList<String>();
        // Records each result the JsResult reports: prompt results as their text, all others as
        // true or false.
        JsResult.ResultReceiver receiver = r -> results.add(r instanceof JsPromptResult
                ? ((JsPromptResult) r).getStringResult() : "" + r.getResult());
        page.chrome().onJsAlert(page.view, page.url, "已保存", new JsResult(receiver));
        assertEquals("已保存", text(ShadowDialog.getLatestDialog(), R.id.contents_main));
        JsResult confirm = new JsResult(receiver);
        page.chrome().onJsConfirm(page.view, page.url, "确定删除?", confirm);
        assertEquals("确定删除?", text(ShadowDialog.getLatestDialog(), R.id.contents_main));
        // Cancel in the confirm dialog cancels the JsResult and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(shadowOf(confirm).wasCancelled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.chrome().onJsPrompt(page.view, page.url, "手机号", "138", new JsPromptResult(receiver));
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contents_input);
        assertEquals("138", input.getText().toString());
        // The prompt opens with its default text, and the entry typed over it is what OK hands
        // back.
        input.setText("13800138000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The last result is the typed number, not the default 138.
        assertEquals("[true, 13800138000]", results.toString());

        String apk = NetUtils.URL("/apk/lottery-tool.apk");
        // Two URLs the download handler refuses, sent before one it accepts.
        String[] blocked = {"http://gdown.baidu.com/lottery-tool.apk", NetUtils.URL("/apk/com.mango.ssq.apk")};
        for (String url : new String[]{blocked[0], blocked[1], apk}) {
            shadowOf(page.view).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
        }
        final Intent[] installer = new Intent[1];
        // The installer screen starts only after the accepted apk has been fetched, so this wait
        // also covers its download.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (installer[0] = page.started()) != null;
            }
        });
        assertTrue(installer[0].getDataString().endsWith(AppDownloadHelper.getFileName(apk)));
        for (String url : blocked) {
            // Refused downloads never get a helper registered under their file name.
            assertFalse(AppDownloadHelper.appDownloadHelpers.containsKey(AppDownloadHelper.getFileName(url)));
        }
        // Exactly one request reached the server, so the refused apk on that same server was never
        // fetched.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void checkSpecialOnlyTakesItsSchemesAndBlackWordsMatchAnywhere() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebView view = new CommonWebView(host);
        // A scheme counts only at the start of the URL: tel: inside an http path and market:
        // without // are not taken.
        assertFalse(CommonWebView.checkSpecial(host, view, "http://www.service-host.example/tel:10086"));
        assertFalse(CommonWebView.checkSpecial(host, view, "market:details?id=x"));
        // shake: is taken but starts no screen.
        assertTrue(CommonWebView.checkSpecial(host, view, "shake:"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // A special URL that reaches onPageStarted is also handed to the app that opens it.
        shadowOf(view).getWebViewClient().onPageStarted(view, "tel:10086", null);
        assertEquals("tel:10086", shadowOf(host).getNextStartedActivity().getDataString());

        // Black words match anywhere, including inside a query or in a string that is not a URL at
        // all.
        assertTrue(CommonWebView.isContainsBlackWords("http://x.example/d?pk=com.mango.kaijiang&v=2"));
        assertTrue(CommonWebView.isContainsBlackWords("wangcai.doubleball"));
        assertFalse(CommonWebView.isContainsBlackWords("http://www.service-host.example/com.syteza.cocos.android.ssq.apk"));

        // With no active network, even the app's own page is not loaded: the override returns true
        // and a toast asks the user to check the network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, NetUtils.URL("/a.html")));
        assertNull(shadowOf(view).getLastLoadedUrl());
        assertEquals("请检查您的网络后重试|", lastToast());
    }

    @Test
    public void bridgeAnswersOnlyTheAppsOwnPages() throws Exception {
        WebPage page = WebPage.open("开奖", NetUtils.URL("/open.html"));
        // The bridge answers with the platform only while the view shows one of the app's own
        // pages.
        assertEquals("android", page.invoke("platform", ""));
        // A link to another site; the host starts that page, then Back starts the app's page again.
        String other = "http://www.example.com/news.html";
        // Starting another site's page switches the bridge off; starting the app's page again, as
        // Back would, switches it back on.
        page.client().shouldOverrideUrlLoading(page.view, other);
        page.client().onPageStarted(page.view, other, null);
        assertEquals("", page.invoke("platform", ""));
        page.client().onPageStarted(page.view, page.url, null);
        assertEquals("android", page.invoke("platform", ""));
        // A page opened directly on an outside host never gets answers.
        assertEquals("", WebPage.open("双色球走势大全", "http://taobao.cjcp.com.cn/cjwssq/index.php").invoke("platform", ""));
    }

    @Test
    public void locationOnlyWhenTheUserAllowsIt() throws Exception {
        WebPage page = WebPage.open("开奖", NetUtils.URL("/open.html"));
        final List<String> answers = new ArrayList<String>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + "=" + allow);
        String origin = "http://www.service-host.example/";
        page.chrome().onGeolocationPermissionsShowPrompt(origin, callback);
        // The callback waits for the user's choice, so nothing is reported while the dialog is
        // open.
        assertTrue(answers.isEmpty());
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.contents_main).contains(origin));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        page.chrome().onGeolocationPermissionsShowPrompt(origin, callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Cancel reports false and OK reports true, each for the origin shown in the dialog.
        assertEquals("[" + origin + "=false, " + origin + "=true]", answers.toString());
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
