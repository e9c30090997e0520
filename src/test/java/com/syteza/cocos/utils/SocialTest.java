/*
 * Drives sharing, WeChat answers, WeChat pay and push-id binding end to end through real screens
 * and the inherited server. WeChat replies arrive as screens the app is asked to start; wxAnswer
 * takes the next one started on the application and starts it, so each case first triggers a share
 * or pay and then delivers the answer. Login state is a saved user record, and the static
 * SocialUtils listeners are cleared before every test. Server counts on /userscore, /payok and
 * /userbindpush show which actions reached the back end.
 */
package com.syteza.cocos.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.activities.ActivityZone;
import com.syteza.cocos.android.ssq.ActivitySettingsSSQ;
import com.syteza.cocos.android.ssq.wxapi.WXEntryActivity;
import com.syteza.cocos.android.ssq.wxapi.WXPayEntryActivity;
import com.syteza.cocos.core.CocosJsBridge;
import com.syteza.cocos.core.ComUser;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing, WeChat answers and pay, push binding. */
public class SocialTest extends TestBase {

    /**
     * Taken fresh before each test; used to send broadcasts and to read screens started outside
     * any single activity.
     */
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // These listeners are static, so one left over from an earlier test would otherwise
        // receive this test's WeChat answers.
        SocialUtils.mWXLoginListener = null;
        SocialUtils.mWXPayListener = null;
    }

    private static void login(String id) throws Exception {
        // The code under test treats a saved user record with this id as logged in, and the id
        // becomes the userid parameter of later requests.
        ComUser.saveUserForPhone(new JSONObject().put("id", id).put("name", "用户" + id));
    }

    /** Starts the WeChat answer that the WeChat stand-in sent to the app. */
    private <T extends Activity> T wxAnswer(Class<T> cls) throws Exception {
        // A one-slot array lets the lambda pass the intent it polled back out.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails at once if the app started some screen other than the expected WeChat entry.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return start(cls, next[0]);
    }

    /** The share dialog opened from the settings row. */
    private static Dialog openShare(Activity settings) {
        section(settings.getWindow().getDecorView(), "分享给好友").performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareDialogSendsToEachTargetAndScoresALoggedInUser() throws Exception {
        login("10001");
        ActivitySettingsSSQ settings = start(ActivitySettingsSSQ.class);

        Dialog dialog = openShare(settings);
        dialog.findViewById(R.id.btn_share_qq).performClick();
        // A target click closes the dialog before the share goes out.
        assertFalse(dialog.isShowing());
        waitToast("恭喜您，已获得积分");
        // A logged-in share posts its reward to /userscore with the user's id and type share.
        assertEquals("10001", server.last("/userscore").params.get("userid"));
        assertEquals("share", server.last("/userscore").params.get("type"));
        openShare(settings).findViewById(R.id.btn_share_qqzone).performClick();
        // QQ, QQ zone, the WeChat friend and the WeChat timeline each add one /userscore request,
        // so the count runs 2, 3, then 4.
        waitFor(() -> server.count("/userscore") == 2);

        openShare(settings).findViewById(R.id.btn_share_weixin).performClick();
        // The entry screen finishes itself once it has handled the answer.
        assertTrue(wxAnswer(WXEntryActivity.class).isFinishing());
        waitFor(() -> server.count("/userscore") == 3);
        openShare(settings).findViewById(R.id.btn_share_weixintimeline).performClick();
        wxAnswer(WXEntryActivity.class);
        waitFor(() -> server.count("/userscore") == 4);

        openShare(settings).findViewById(R.id.btn_share_weibo).performClick();
        // Weibo, SMS and the system share sheet only start an outside screen; the count still at 4
        // at the end shows that none of them scores.
        Intent weibo = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getComponent().getPackageName());
        assertEquals("#双色球#百万彩民，预测过滤，中奖神器!  大奖聚集地！预测、杀号、过滤、走势分析! http://share.example/app",
                weibo.getStringExtra(Intent.EXTRA_TEXT));
        openShare(settings).findViewById(R.id.btn_share_sms).performClick();
        Intent sms = shadowOf(settings).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(" http://share.example/app"));
        openShare(settings).findViewById(R.id.btn_share_more).performClick();
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT).startsWith("#双色球# "));
        assertEquals(4, server.count("/userscore"));
    }

    @Test
    public void imageShareShowsItsProgressOnTheScreenThatAsks() throws Exception {
        // Runs twice with a fresh screen each time, so the second progress dialog must belong to
        // the second screen and not to the one destroyed in the first round.
        for (int i = 0; i < 2; i++) {
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            SocialUtils.shareToWXFriend(screen.get(), "开奖", "", "", NetUtils.URL("/img/pop_hots.png"));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // The dialog's context wraps the screen that asked for the share, so the progress
            // shows on that screen.
            assertSame(screen.get(), ((ContextWrapper) progress.getContext()).getBaseContext());
            wxAnswer(WXEntryActivity.class);
            // The WeChat answer is what closes the progress.
            assertFalse(progress.isShowing());
            screen.destroy();
        }
    }

    @Test
    public void shareScoreGoesOnlyToALoggedInUser() throws Exception {
        ActivityZone zone = start(ActivityZone.class);
        // The path is more points, then OK, then QQ in the share dialog. With nobody logged in,
        // the share only prompts the user to log in and sends no request.
        zone.findViewById(R.id.btn_more_score).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_qq).performClick();
        waitToast("登录后再分享还可以送积分");
        assertEquals(0, server.count("/userscore"));

        login("10002");
        server.fail("/userscore");
        // onShareOK is called directly while /userscore fails: the request still goes out with the
        // user's id, but the reply gives the no-points toast.
        SocialUtils.onShareOK(zone);
        waitToast("未获得积分");
        assertEquals("10002", server.last("/userscore").params.get("userid"));
    }

    @Test
    public void weixinPayFromThePageCommand() throws Exception {
        ActivityWeb.gotoWebEx(start(Activity.class), "充值", NetUtils.URL("/excharge.html"));
        ActivityWeb web = start(ActivityWeb.class, shadowOf(app).getNextStartedActivity());
        // The bridge the page sees under the name CocosJsBridge, called here as the page's own
        // script would call it.
        CocosJsBridge bridge = (CocosJsBridge) shadowOf((WebView) web.findViewById(R.id.web_view))
                .getJavascriptInterface("CocosJsBridge");

        // Empty arguments still return ok to the page, but they show an error toast and start no
        // WeChat screen.
        assertEquals("ok", bridge.invoke("payweixin", "{}"));
        assertEquals("出错了，无法进行支付|", lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A complete order reaches WeChat; its answer reports failure, which gives the WeChat
        // error toast.
        bridge.invoke("payweixin", "{\"code\":\"wxorder-1002\",\"prepayid\":\"p1\",\"package\":\"WXPay\"}");
        assertTrue(wxAnswer(WXPayEntryActivity.class).isFinishing());
        assertEquals("支付出错了, 请稍后重试|", lastToast());

        // setPayPaid(true) is set again before each attempt that is meant to pay.
        WXAPIFactory.setPayPaid(true);
        bridge.invoke("payweixin", "{\"code\":\"wxorder-1001\",\"prepayid\":\"p2\",\"package\":\"WXPay\"}");
        wxAnswer(WXPayEntryActivity.class);
        // WeChat reports success, but the server has not marked wxorder-1001 as paid, so the
        // /payok check fails and shows a different error text that uses a full-width comma.
        waitToast("支付出错了，请稍后重试");

        server.setPaid("wxorder-1001");
        WXAPIFactory.setPayPaid(true);
        bridge.invoke("payweixin", "{\"code\":\"wxorder-1001\",\"prepayid\":\"p3\",\"package\":\"WXPay\"}");
        wxAnswer(WXPayEntryActivity.class);
        // Once the server marks the order as paid, the same flow ends in success; /payok has now
        // been asked twice, once for each paid attempt of wxorder-1001.
        waitToast("已成功支付");
        assertEquals("wxorder-1001", server.last("/payok").params.get("code"));
        assertEquals(2, server.count("/payok"));
    }

    @Test
    public void pushClientIdBindsALoggedInUserOnce() throws Exception {
        Intent cid = new Intent("com.igexin.sdk.action.ssq").setPackage(app.getPackageName()).putExtra("action", 10002);
        // The same broadcast is sent three times: with no user, after login, and again once the
        // user is bound.
        app.sendBroadcast(cid);
        idle(10);
        login("10001");
        app.sendBroadcast(cid);
        idle(10);
        // A successful bind sets a per-user flag under getPushKey(id), so waiting on that flag
        // shows the bind has finished.
        waitFor(() -> SPUtils.getSPValue(ComUser.getPushKey("10001"), false));
        app.sendBroadcast(cid);
        idle(10);
        // The pause gives a repeated bind time to reach the server before the count of exactly one
        // is checked.
        Thread.sleep(300);
        assertEquals(1, server.count("/userbindpush"));
        // The request carries the client id that PushManager reports and the logged-in user's id.
        assertEquals(PushManager.getInstance().getClientid(app), server.last("/userbindpush").params.get("cid"));
        assertEquals("10001", server.last("/userbindpush").params.get("userid"));
    }

    @Test
    public void pushBindingIsPerUserAndRetriedAfterAFailedReply() throws Exception {
        login("10001");
        // A failed reply must leave the flag unset, so that a later call tries again.
        server.fail("/userbindpush");
        ComUser.tryBindPush(app, "cid-1");
        waitForRequest("/userbindpush");
        Thread.sleep(300);
        idle(10);
        assertFalse(SPUtils.getSPValue(ComUser.getPushKey("10001"), false));

        server.stop();
        // The new server starts its request counts from zero, so the final count covers only the
        // calls made after this line.
        server = StubServer.start();
        ComUser.tryBindPush(app, "cid-1");
        waitFor(() -> SPUtils.getSPValue(ComUser.getPushKey("10001"), false));
        // Binding is kept per user: 10002 binds on its own even though 10001 already holds its
        // flag.
        login("10002");
        ComUser.tryBindPush(app, "cid-1");
        waitFor(() -> SPUtils.getSPValue(ComUser.getPushKey("10002"), false));
        // Back to 10001, which is already bound, so no request is sent; the pause lets any stray
        // request arrive before the count of two is checked.
        login("10001");
        ComUser.tryBindPush(app, "cid-1");
        Thread.sleep(300);
        assertEquals(2, server.count("/userbindpush"));
    }

    /** WeChat's answers reach the login listener when one waits, else the share or pay toasts. */
    @Test
    public void weixinAnswersAreRoutedToLoginShareOrPay() throws Exception {
        final StringBuilder calls = new StringBuilder();
        // Each code runs through login, share and pay in turn, and the two arrays give the toasts
        // expected for ok, cancel and error.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] share = {"已成功分享 ^.^|", "已取消分享|", "分享出错了, 请稍后重试!|"};
        String[] pay = {"已成功支付|", "已取消支付|", "支付出错了, 请稍后重试!|"};
        for (int i = 0; i < codes.length; i++) {
            SocialUtils.mWXLoginListener = new SocialUtils.WXLoginListener() {
                public void onOK(BaseResp resp) {
                    calls.append("ok:").append(((SendAuth.Resp) resp).code).append(' ');
                }

                public void onError() {
                    calls.append("error ");
                }

                public void onCancel() {
                    calls.append("cancel ");
                }
            };
            // A SendAuth answer goes to the waiting login listener, and on ok it carries the auth
            // code c1 set in answer().
            assertTrue(start(WXEntryActivity.class, answer(SendAuth.TYPE, codes[i])).isFinishing());
            SocialUtils.mWXLoginListener = null;
            // Type 2 with no login listener waiting falls through to the share toasts.
            start(WXEntryActivity.class, answer(2, codes[i]));
            assertEquals(share[i], lastToast());
            start(WXPayEntryActivity.class, answer(PayReq.TYPE, codes[i]));
            assertEquals(pay[i], lastToast());
        }
        assertEquals("ok:c1 cancel error ", calls.toString());
        // None of these share answers produced a score request.
        assertEquals(0, server.count("/userscore"));

        SocialUtils.mWXPayListener = new SocialUtils.WXPayListener() {
            public void onPayOK() {
                calls.append("paid");
            }

            public void onPayError() {
            }

            public void onPayCancel() {
            }
        };
        // With a pay listener set, an ok pay answer calls onPayOK, and the listener is cleared
        // after that one answer.
        assertTrue(start(WXPayEntryActivity.class, answer(PayReq.TYPE, 0)).isFinishing());
        assertEquals("ok:c1 cancel error paid", calls.toString());
        assertNull(SocialUtils.mWXPayListener);
    }

    /** An answer as WeChat sends it to the app's entry screens. */
    private static Intent answer(int type, int errCode) {
        // The auth code is always c1, which is what onOK sees in the first round.
        return new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, type).putExtra(WXAPIFactory.EXTRA_ERRCODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "c1");
    }
}
