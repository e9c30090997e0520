/*
 * Calls the page bridge commands through WebPage.invoke, giving a command name and a JSON or
 * plain-string argument. Each check covers the returned string, "ok" when the command is handled
 * and empty when it is refused or lacks parameters, together with the side effect: the started
 * intent, toast text, dialog, clipboard, vibrator, preferences or broadcast. page() opens a fresh
 * page for each test, and opened checks that a started screen resolves against the manifest.
 * Malformed JSON is expected to read as no parameters rather than throw.
 */
package com.syteza.cocos.core;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.activities.WebPage;
import com.syteza.cocos.android.ssq.ActivityWelcomeSSQ;
import com.syteza.cocos.utils.AppDownloadHelper;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.UMengUtil;
import com.syteza.cocos.widgets.ImgDialog;
import com.syteza.cocos.widgets.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge commands as a page calls them, grouped by the path they take. */
public class PageCommandsTest extends TestBase {
    /**
     * The installer download address; the download test counts requests to its path.
     */
    static final String APK = "http://www.service-host.example/apk/lottery-tool.apk";

    static WebPage page() throws Exception {
        return WebPage.open("开奖", NetUtils.URL("/open.html"));
    }

    /** The screen the page started: its class, checked to be one the manifest registers. */
    static String opened(WebPage page) {
        Intent next = page.started();
        // resolveActivity gives null for a class the manifest does not register, so this fails for
        // any command that starts an unregistered screen.
        assertNotNull(page.activity.getPackageManager().resolveActivity(next, 0));
        return next.getComponent().getClassName();
    }

    static String clip(Context c) {
        // Reads the text of the first item of the primary clip; with nothing copied this throws,
        // which fails the test.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void openpageAndNineringOpenScreensCloseFinishes() throws Exception {
        WebPage page = page();
        for (String id : new String[]{"feedback", "lottery", "login", "zone"}) {
            assertEquals("ok", page.invoke("openpage", "{\"pageid\":\"" + id + "\"}"));
            // Page ids map to activity class names regardless of case, e.g. "feedback" to
            // com.syteza.cocos.activities.ActivityFeedback.
            assertEquals("com.syteza.cocos.activities.activity" + id, opened(page).toLowerCase());
        }
        assertEquals("ok", page.invoke("ninering", ""));
        assertEquals("com.syteza.cocos.activities.ActivityNineRing", opened(page));
        // resetpassword is still answered with "ok" but only shows the upgrade toast, while vip
        // returns empty and starts nothing.
        assertEquals("ok", page.invoke("openpage", "{\"pageid\":\"resetpassword\"}"));
        assertEquals("请升级新版再试|", lastToast());
        assertEquals("", page.invoke("openpage", "{\"pageid\":\"vip\"}"));
        assertNull(page.started());
        assertEquals("ok", page.invoke("close", ""));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void marketAppsQqgroupHandOffToOtherApps() throws Exception {
        WebPage page = page();
        assertEquals("ok", page.invoke("market", ""));
        // Without pkName the market link names this app's own package.
        assertEquals("market://details?id=com.syteza.cocos.android.ssq", page.started().getDataString());
        assertEquals("ok", page.invoke("market", "{\"pkName\":\"com.example.tool\"}"));
        assertEquals("market://details?id=com.example.tool", page.started().getDataString());
        // apps launches the first installed package in the list; when none is installed it returns
        // empty and starts nothing.
        assertEquals("", page.invoke("apps", "{\"lists\":[\"com.example.none\"]}"));
        assertEquals("ok", page.invoke("apps", "{\"lists\":[\"com.example.none\",\"com.syteza.cocos.android.ssq\"]}"));
        Intent launch = page.started();
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.syteza.cocos.android.ssq", launch.getPackage());
        // qqgroup needs kvs: without it the command returns empty, and with it the kvs string
        // becomes the intent data unchanged.
        assertEquals("", page.invoke("qqgroup", "{}"));
        assertEquals("ok", page.invoke("qqgroup", "{\"kvs\":\"mqqopensdkapi://bizAgent/qm/qr?url=group688\"}"));
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=group688", page.started().getDataString());
    }

    @Test
    public void infoCommandsReportAppDeviceLaunchesAndUser() throws Exception {
        // The welcome start records the one launch that apptimes reports below.
        start(ActivityWelcomeSSQ.class);
        WebPage page = page();
        assertEquals("20160622", page.invoke("appcode", ""));
        assertEquals("appflag_ssq", page.invoke("appflag", ""));
        assertEquals("android", page.invoke("platform", ""));
        assertEquals(UMengUtil.UMENGCHANNEL, page.invoke("channel", ""));
        String uuid = page.invoke("uuid", "");
        // The uuid is 32 lowercase hex digits, and the device command reports the same value as
        // deviceid.
        assertTrue(uuid.matches("[0-9a-f]{32}"));
        assertTrue(page.invoke("ip", "").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        JSONObject infos = new JSONObject(page.invoke("infos", ""));
        // infos bundles the same values that the single commands return, compared here joined with
        // "|".
        assertEquals("20160622|appflag_ssq|android|" + UMengUtil.UMENGCHANNEL + "|" + uuid, infos.getString("appcode") + "|"
                + infos.getString("appflag") + "|" + infos.getString("platform") + "|" + infos.getString("channel") + "|" + infos.getString("uuid"));
        JSONObject device = new JSONObject(page.invoke("device", ""));
        assertEquals(uuid, device.getString("deviceid"));
        assertEquals(35, device.getInt("sdk"));
        assertEquals("1", page.invoke("apptimes", ""));
        // Asking for all launches still gives 1 here, while a different appcode has no launches
        // recorded and gives 0.
        assertEquals("1", page.invoke("apptimes", "{\"all\":\"1\"}"));
        assertEquals("0", page.invoke("apptimes", "{\"appcode\":\"20150101\"}"));
        assertEquals("com.syteza.cocos.android.ssq",
                new JSONObject(page.invoke("appinfo", "{\"pkName\":\"com.syteza.cocos.android.ssq\"}")).getString("packageName"));
        assertEquals("", page.invoke("appinfo", "{\"pkName\":\"com.example.none\"}"));
        // Before a user is saved, both userid and user answer with empty strings.
        assertEquals("", page.invoke("userid", "") + page.invoke("user", ""));
        ComUser.saveUser(new ComUser("10001", "彩友", "", "phone"));
        assertEquals("10001", page.invoke("userid", ""));
        JSONObject user = new JSONObject(page.invoke("user", ""));
        assertEquals("10001 彩友 phone", user.getString("id") + " " + user.getString("name") + " " + user.getString("platform"));
        // With a network, net answers 1 or 2; once the active network info is removed it answers
        // 0.
        assertTrue(page.invoke("net", "").matches("[12]"));
        shadowOf((ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0", page.invoke("net", ""));
    }

    @Test
    public void uiCommandsShowToastsDialogsImagesAndShake() throws Exception {
        WebPage page = page();
        // A plain string becomes the toast text, and a JSON object with title and des shows both,
        // which lastToast joins with "|".
        assertEquals("ok", page.invoke("toast", "已保存"));
        assertEquals("已保存|", lastToast());
        page.invoke("toast", "{\"title\":\"中奖了\",\"des\":\"三等奖\"}");
        assertEquals("中奖了|三等奖|", lastToast());
        // dialog without title or content is refused.
        assertEquals("", page.invoke("dialog", "{\"flag\":\"del\"}"));
        for (int button : new int[]{R.id.btn_ok, R.id.btn_cancel}) {
            assertEquals("ok", page.invoke("dialog", "{\"flag\":\"del\",\"title\":\"提示\",\"content\":\"删除该注?\",\"cancel\":\"不了\"}"));
            assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout)).contains("提示|删除该注?|"));
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            idle(10);
            // Each button calls back into the page with its flag, ok('del') or cancel('del');
            // idle(10) lets that load run before the check.
            assertEquals(button == R.id.btn_ok ? "javascript:ok('del')" : "javascript:cancel('del')",
                    shadowOf(page.view).getLastLoadedUrl());
        }
        assertEquals("ok", page.invoke("popimg", "{\"img\":\"" + NetUtils.URL("/img/pop_hots.png") + "\",\"url\":\"" + NetUtils.URL("/hots.html") + "\"}"));
        ImgDialog pop = (ImgDialog) ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.img_view).performClick();
        // Tapping the pop image opens its url in a new page, with love=688 added.
        assertTrue(WebPage.follow(page.activity).url.startsWith(NetUtils.URL("/hots.html?love=688")));
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("ok", page.invoke("shake", "{\"time\":300}"));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        page.invoke("shake", "{\"time\":0}");
        // A time of 0 falls back to a 50 ms vibration.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertEquals("ok", page.invoke("hideinput", ""));
    }

    @Test
    public void copyAndGongzhonghaoPutTextOnClipboard() throws Exception {
        WebPage page = page();
        assertEquals("ok", page.invoke("copy", "{\"content\":\"01 05 12 19 26 33 + 08\",\"tip\":\"1\"}"));
        assertEquals("01 05 12 19 26 33 + 08", clip(page.activity));
        // tip "1" makes copy show its toast as well.
        assertEquals("已复制|", lastToast());
        assertEquals("ok", page.invoke("gongzhonghao", "{\"gongzhonghao\":\"caipiao688\"}"));
        assertEquals("caipiao688", clip(page.activity));
        // gongzhonghao copies the id even though the app it would open is not installed, and then
        // shows the not-installed toast.
        assertEquals("好像没有安装微信 (⊙o⊙)|", lastToast());
    }

    @Test
    public void shareOpensShareDialogPayCommandsAndClickStats() throws Exception {
        WebPage page = page();
        assertEquals("ok", page.invoke("share", "{\"title\":\"双色球开奖\",\"url\":\"" + NetUtils.URL("/open.html") + "\"}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // pay is not handled and returns empty; payweixin without an order toasts the payment
        // error but still answers "ok".
        assertEquals("", page.invoke("pay", "{\"code\":\"wxorder-1001\"}"));
        assertEquals("ok", page.invoke("payweixin", "{}"));
        assertEquals("出错了，无法进行支付|", lastToast());
        assertEquals("ok", page.invoke("payweixin", "{\"code\":\"wxorder-1001\",\"prepayid\":\"wx1\",\"package\":\"WXPay\"}"));
        // The payment screen is started from the application and not from the page's activity, and
        // only after some delay, so the test waits for it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        assertEquals("ok", page.invoke("click", "{\"key\":\"WEB_SHARE\"}"));
        assertEquals("", page.invoke("click", "{}"));
    }

    @Test
    public void downloadOpensInstallerDownloadexDoesNot() throws Exception {
        final WebPage page = page();
        // download without a url is refused.
        assertEquals("", page.invoke("download", "{}"));
        for (String cmd : new String[]{"downloadex", "download"}) {
            final String url = APK + "?from=" + cmd;
            assertEquals("ok", page.invoke(cmd, "{\"url\":\"" + url + "\"}"));
            final String name = AppDownloadHelper.getFileName(url);
            // Only download marks the file in preferences and opens the installer when it is done;
            // downloadex only fetches. Each command uses its own query string, so the two
            // downloads are two requests.
            assertEquals(cmd.equals("download"), SPUtils.getSPValue(SPUtils.SPKDownFile(name), false));
            waitFor(() -> AppDownloadHelper.appDownloadHelpers.get(name).isCompleted());
            Intent installer = page.started();
            assertEquals(cmd.equals("download"), installer != null);
        }
        assertEquals(2, server.count("/apk/lottery-tool.apk"));
    }

    @Test
    public void storeCommandsKeepPhoneLogOutAndAddShortcut() throws Exception {
        WebPage page = page();
        ComUser.saveUser(new ComUser("10001", "彩友", "", "phone"));
        assertEquals("ok", page.invoke("phone", "{\"phone\":\"13800138000\"}"));
        // phone stores the number under the user phone key.
        assertEquals("13800138000", SPUtils.getSPValue(SPUtils.SPK_USER_PHONE, ""));
        assertEquals("ok", page.invoke("logout", ""));
        assertFalse(ComUser.isUserLogined());
        assertEquals("ok", page.invoke("shortcut", "{\"name\":\"双色球\"}"));
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut request is the last broadcast sent.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("双色球", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void badJsonFromPageReadsAsNoParameters() throws Exception {
        WebPage page = page();
        // Malformed JSON reads as no parameters, so commands that need fields return empty and
        // start nothing.
        assertEquals("", page.invoke("openpage", "{pageid:"));
        assertNull(page.started());
        assertEquals("", page.invoke("dialog", "{\"title\":"));
        assertEquals("", page.invoke("download", "[\"" + APK + "\"]"));
        assertEquals("", page.invoke("click", "{"));
        page.invoke("toast", "{title: 1:}");
        // A toast argument that starts like JSON but fails to parse shows the fallback text.
        assertEquals("=.=|", lastToast());
        SPUtils.setSPValue(SPUtils.SPK_USER_PHONE, "13800138000");
        // A phone argument that is not JSON reads as no phone and still answers "ok", but the
        // stored number becomes an empty string.
        assertEquals("ok", page.invoke("phone", "13900139000"));
        assertEquals("", SPUtils.getSPValue(SPUtils.SPK_USER_PHONE, "x"));
    }
}
