/*
 * Tests the account flows against the stub server: phone login with its input checks, the register
 * and reset links, and QQ, Weibo and WeChat login. It also covers the user zone logged out and
 * logged in, and ComUser's storage and per-platform mapping. openLogin reaches the login screen
 * through the zone's head, as a logged-out user does; input fills both fields and presses login;
 * loginPhone adds a wait until ComUser reports a login. Results for the third-party SDK classes
 * are set before each click, and with none set a click ends in a cancelled login.
 */
package com.syteza.cocos.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.android.ssq.ActivitySSQNew;
import com.syteza.cocos.android.ssq.wxapi.WXEntryActivity;
import com.syteza.cocos.core.ComUser;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.SocialUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone and third-party login (ActivityLogin), ActivityZone, ComUser. */
public class AccountTest extends TestBase {

    @Before
    public void reset() {
        // The field is static and outlives a test, so it is cleared before each one.
        SocialUtils.mWXLoginListener = null;
    }

    /** The login screen as a logged-out user reaches it: the zone's head. */
    private static ActivityLogin openLogin() {
        ActivityZone zone = start(ActivityZone.class);
        zone.findViewById(R.id.head).performClick();
        return follow(zone, ActivityLogin.class);
    }

    private static void input(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.intput_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.intput_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private void loginPhone(String phone, String password) throws Exception {
        input(openLogin(), phone, password);
        // Waits on ComUser rather than a toast, so the caller starts from a stored login.
        waitFor(ComUser::isUserLogined);
    }

    private static String third(java.util.Map<String, String> p) {
        // Joins the five request params with spaces; a missing key shows as null.
        return p.get("platform") + " " + p.get("userid") + " " + p.get("name") + " " + p.get("sex") + " " + p.get("city");
    }

    private static String url(Activity from) {
        // Pops the next started intent and reads its URL extra, so each call consumes one intent.
        return shadowOf(from).getNextStartedActivity().getStringExtra("ik_url");
    }

    @Test
    public void phoneLoginChecksInputAndSavesTheUser() throws Exception {
        // Reaches the login screen through the main screen and the zone, the full route a user
        // takes.
        ActivitySSQNew main = start(ActivitySSQNew.class);
        main.findViewById(com.syteza.cocos.android.ssq.R.id.btn_more1).performClick();
        ActivityZone zone = follow(main, ActivityZone.class);
        zone.findViewById(R.id.head).performClick();
        ActivityLogin login = follow(zone, ActivityLogin.class);

        // Each rejected input only shows a toast; the toast text comes from text(), so it ends
        // with '|'.
        input(login, "", "123456");
        assertEquals("请填写您的手机号码|", lastToast());
        // The comma makes the number fail the format check.
        input(login, "1,234567890", "123456");
        assertEquals("请检查手机号码是否正确|", lastToast());
        input(login, "13800138000", "");
        assertEquals("请填写您的账户密码|", lastToast());
        // None of the three rejected inputs reached the server.
        assertEquals(0, server.count("/userlogin"));

        input(login, "13800138000", "654321");
        // A wrong password shows the error but leaves the screen open and nobody logged in.
        waitToast("密码错误");
        assertFalse(ComUser.isUserLogined());
        assertFalse(login.isFinishing());

        input(login, "13800138000", "123456");
        waitToast("已成功登录");
        // The password is sent as this fixed string, not as it was typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", server.last("/userlogin").params.get("password"));
        ComUser user = ComUser.getCurUser();
        assertEquals("10001 彩民小王 phone true", user.mUserId + " " + user.mName + " " + user.mPlatform + " " + user.mRegisted);
        // The phone number is kept in preferences, apart from the user record.
        assertEquals("13800138000", SPUtils.getSPValue("spk_user_phone", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAndResetOpenTheirPagesAlipayIsComing() {
        ActivityLogin login = openLogin();
        // Three separate controls all open the same registration page; the check is on the URL's
        // prefix.
        for (int id : new int[]{R.id.btn_regist, R.id.tv_regist, R.id.btn_login_phone}) {
            login.findViewById(id).performClick();
            assertTrue(url(login).startsWith("http://www.service-host.example/regist.html?love=688&needclose=1&needback=1"));
        }
        login.findViewById(R.id.btn_resetpassword).performClick();
        assertTrue(url(login).startsWith("http://www.service-host.example/resetpassword.html?love=688"));
        login.findViewById(R.id.btn_login_zhifubao).performClick();
        // Alipay opens no screen, only the toast.
        assertEquals("正在研发，即将支持|", lastToast());
    }

    @Test
    public void qqLoginCancelsByDefaultAndRegistersTheSignedInUser() throws Exception {
        ActivityLogin login = openLogin();
        login.findViewById(R.id.btn_login_qq).performClick();
        // With no login result set, the QQ click is cancelled.
        waitToast("已取消登录");
        assertFalse(ComUser.isUserLogined());

        Tencent.setLoginResult(new JSONObject().put("openid", "qqopenid-1001")
                .put("access_token", "qqtoken-1001").put("expires_in", "7776000"));
        login.findViewById(R.id.btn_login_qq).performClick();
        waitToast("已成功登录");
        // The registration request carries platform qq, the openid as userid and the profile
        // fields.
        assertEquals("qq qqopenid-1001 QQ彩友 男 广东", third(server.last("/userloginthird").params));
        ComUser user = ComUser.getCurUser();
        assertEquals("qqopenid-1001 QQ彩友 qq true", user.mUserId + " " + user.mName + " " + user.mPlatform + " " + user.mRegisted);
        assertTrue(login.isFinishing());

        // a registration the server doesn't confirm logs nobody in
        ComUser.logoutUser();
        server.garble("/userloginthird");
        Tencent.setLoginResult(new JSONObject().put("openid", "qqopenid-1001")
                .put("access_token", "qqtoken-1001").put("expires_in", "7776000"));
        // The earlier login screen has finished, so a new one is opened from the zone.
        openLogin().findViewById(R.id.btn_login_qq).performClick();
        waitToast("未成功登录");
        assertFalse(ComUser.isUserLogined());
    }

    /**
     * Weibo and WeChat read the profile from their own https APIs (the stub server's https part):
     * a token they don't know ends in the error path, a signed-in answer registers the user.
     */
    @Test
    public void weiboAndWeixinLoginCancelByDefaultAndRegisterTheSignedInUser() throws Exception {
        ActivityLogin login = openLogin();
        login.findViewById(R.id.btn_login_weibo).performClick();
        waitToast("已取消登录");
        // wbtoken-0000 ends in 未成功登录 and wbtoken-1001 in a login; only the second reaches
        // /userloginthird, hence the count of 1 below.
        for (String token : new String[]{"wbtoken-0000", "wbtoken-1001"}) {
            Bundle auth = new Bundle();
            auth.putString("uid", "1001");
            auth.putString("access_token", token);
            auth.putString("expires_in", "7776000");
            SsoHandler.setAuthResult(auth);
            login.findViewById(R.id.btn_login_weibo).performClick();
            waitToast(token.endsWith("0000") ? "未成功登录" : "已成功登录");
        }
        assertEquals(1, server.count("/userloginthird"));
        assertEquals("wb 1001 微博彩友 男 浙江 杭州", third(server.last("/userloginthird").params));
        ComUser user = ComUser.getCurUser();
        assertEquals("1001 微博彩友 wb true", user.mUserId + " " + user.mName + " " + user.mPlatform + " " + user.mRegisted);
        assertTrue(login.isFinishing());

        ComUser.logoutUser();
        login = openLogin();
        // WeChat answers by starting WXEntryActivity; the code of an approved answer goes to the backend.
        for (String code : new String[]{null, "wxcode-0000", "wxcode-1001"}) {
            WXAPIFactory.setAuthCode(code);
            login.findViewById(R.id.btn_login_weixin).performClick();
            // Lets the click's work run before WXEntryActivity is started from the application's
            // queue of started screens.
            idle(10);
            start(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            waitToast(code == null ? "已取消登录" : code.endsWith("0000") ? "未成功登录" : "已成功登录");
        }
        // The last code sent to /weixintoken is the approved one.
        assertEquals("wxcode-1001", server.last("/weixintoken").params.get("code"));
        assertEquals("wx wxopenid-1001 微信彩友 女 南京", third(server.last("/userloginthird").params));
        user = ComUser.getCurUser();
        assertEquals("wxopenid-1001 微信彩友 wx true", user.mUserId + " " + user.mName + " " + user.mPlatform + " " + user.mRegisted);
    }

    @Test
    public void zoneLoggedOutShowsPlaceholdersAndAsksForLogin() {
        ActivityZone zone = start(ActivityZone.class);
        String shown = text(zone.getWindow().getDecorView());
        // Logged out, the zone shows placeholders instead of account figures.
        assertTrue(shown, shown.contains("[ 点这里登录 ]") && shown.contains("积分: ***分") && shown.contains("彩币: ***个") && shown.contains("现金: ***元"));
        assertEquals(View.GONE, zone.findViewById(R.id.title_msg).getVisibility());
        // Each of these four controls sends a logged-out user to the login screen.
        for (int id : new int[]{R.id.head, R.id.title_name, R.id.title_sign, R.id.btn_more_money}) {
            zone.findViewById(id).performClick();
            assertEquals(ActivityLogin.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
        }
        // No account request is made without a user.
        assertEquals(0, server.count("/useraccount0"));
    }

    @Test
    public void zoneLoggedInShowsAccountSignsOnceAndLogsOutOnLongPress() throws Exception {
        loginPhone("13800138000", "123456");
        final ActivityZone zone = start(ActivityZone.class);
        final TextView score = (TextView) zone.findViewById(R.id.title_score);
        // The score arrives with the account reply, so the test polls for it.
        waitFor(() -> score.getText().toString().equals("积分: 120分"));
        assertEquals("彩民小王", ((TextView) zone.findViewById(R.id.title_name)).getText().toString());
        assertEquals("彩币: 30个", ((TextView) zone.findViewById(R.id.title_coin)).getText().toString());
        assertEquals("现金: 12.5元", ((TextView) zone.findViewById(R.id.title_money)).getText().toString());
        waitFor(() -> ((TextView) zone.findViewById(R.id.title_msg)).getText().toString().equals("新消息(2条)"));

        zone.findViewById(R.id.title_sign).performClick();
        // The first sign-in adds 10 points, taking the score from 120 to 130.
        waitToast("签到成功, 已增加积分!");
        waitFor(() -> score.getText().toString().equals("积分: 130分"));
        zone.findViewById(R.id.title_sign).performClick();
        // A second sign-in is refused, yet both clicks reached /usersign.
        waitToast("未签到成功");
        assertEquals(2, server.count("/usersign"));

        // links and pages pair by index; each click's URL must begin with the service host
        // followed by its page.
        int[] links = {R.id.btn_account, R.id.btn_more_money, R.id.btn_more_coin, R.id.btn_title_tixian,
                R.id.btn_master_month, R.id.title_name, R.id.title_msg, R.id.btn_more_score};
        String[] pages = {"/accountlist.html", "/excharge.html", "/exchargecoin.html", "/getmoney.html",
                "/mastermonth.html", "/userzoneedit.html", "/usermsgs.html?love=688&userid=10001", "/zhuanqian.html"};
        // The message page's prefix carries userid=10001, the id of the user logged in above.
        for (int i = 0; i < links.length; i++) {
            zone.findViewById(links[i]).performClick();
            assertTrue(pages[i], url(zone).startsWith("http://www.service-host.example" + pages[i]));
        }

        zone.findViewById(R.id.btn_get_money).performClick();
        // The get-money button opens a dialog with the support contact text.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("客服QQ100000000"));
        zone.findViewById(R.id.btn_des_coinscore).performClick();
        // The description button toggles its panel and its own label.
        assertEquals(View.VISIBLE, zone.findViewById(R.id.layout_des_coinscore).getVisibility());
        assertEquals("隐藏说明", ((TextView) zone.findViewById(R.id.btn_des_coinscore)).getText().toString());
        zone.findViewById(R.id.btn_des_coinscore).performClick();
        assertEquals(View.GONE, zone.findViewById(R.id.layout_des_coinscore).getVisibility());

        View ssq = section(zone.getWindow().getDecorView(), "双色球开奖号码推送");
        // The first click turns the subscription off and the second turns it back on, both in the
        // label and in SPUtils.
        ssq.performClick();
        assertTrue(text(ssq).contains("未订阅") && !SPUtils.GetSubOpenNums("shuangseqiu"));
        ssq.performClick();
        assertTrue(text(ssq).contains("已订阅") && SPUtils.GetSubOpenNums("shuangseqiu"));

        // A long press on the head logs out and restores the placeholder name.
        zone.findViewById(R.id.head).performLongClick();
        assertFalse(ComUser.isUserLogined());
        assertEquals("[ 点这里登录 ]", ((TextView) zone.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void zoneAsksToChangeTheDefaultHeadFromTheSecondVisit() throws Exception {
        loginPhone("13900139000", "abc888");
        start(ActivityZone.class);
        // Waits until the first zone has asked for the account, so its dialogs have had time to
        // appear.
        waitForRequest("/useraccount0");
        Dialog first = ShadowDialog.getLatestDialog();
        // On the first visit there is either no dialog or not the head one.
        assertTrue(first == null || !text(first.getWindow().getDecorView()).contains("换头像"));
        start(ActivityZone.class);
        // The second start, within the same test, asks to change the head.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("一键更换更有个性的头像!"));
    }

    @Test
    public void comUserKeepsProfilesPerIdAndLogoutClearsOnlyThePointer() throws Exception {
        ComUser phone = ComUser.saveUserForPhone(new JSONObject().put("id", "7").put("name", "甲"));
        // A phone user counts as registered at once.
        assertTrue(phone.mRegisted);
        ComUser read = ComUser.getCurUser();
        // An empty head is replaced by ComUser.checkHead(""), the same default the stored user
        // reads back with.
        assertEquals("7 甲 phone true " + ComUser.checkHead(""), read.mUserId + " " + read.mName + " "
                + read.mPlatform + " " + read.mRegisted + " " + read.mHead);
        ComUser.logoutUser();
        assertFalse(ComUser.isUserLogined());
        assertNull(ComUser.getCurUser());
        // Writing the id back under KEY_USER_ID brings the stored profile back, so profiles are
        // kept per id and logout drops only the pointer.
        SPUtils.setSPValue(ComUser.KEY_USER_ID, "7");
        assertEquals("甲", ComUser.getCurUser().mName);
        // A user with an empty id is not saved and logs nobody in.
        assertFalse(ComUser.saveUser(new ComUser("", "乙", "", "phone")));
        assertFalse(ComUser.isUserLogined());
        // A missing QQ profile gives no user.
        assertNull(ComUser.saveUserForQQ("q", null));
    }

    /** Field fallbacks and gender mapping of each platform. */
    @Test
    public void thirdPartyUsersAreMappedWithTheirOwnPlatform() throws Exception {
        ComUser qq = ComUser.saveUserForQQ("q1", new JSONObject().put("figureurl_qq_2", "h-qq")
                .put("nickname", "小Q").put("city", "深圳").put("gender", "女"));
        // QQ keeps the given id and the gender text as sent.
        assertEquals("q1 小Q 女 h-qq 深圳 qq false", describe(qq));
        // With an empty id, Weibo takes the id from the profile, and gender m maps to 男.
        ComUser wb = ComUser.saveUserForWeibo("", new JSONObject().put("id", "w1").put("profile_image_url", "h-wb")
                .put("screen_name", "小博").put("city", "杭州").put("gender", "m"));
        assertEquals("w1 小博 男 h-wb 杭州 wb false", describe(wb));
        // A profile with no gender gives 女.
        assertEquals("女", ComUser.saveUserForWeibo("w2", new JSONObject()).mSex);
        // WeChat takes openid as the id and province as the city, and maps sex 1 to 男 and 2 to 女.
        ComUser wx = ComUser.saveUserForWeixin("", new JSONObject().put("openid", "x1").put("headimgurl", "h-wx")
                .put("nickname", "小微").put("province", "浙江").put("sex", 1));
        // Third-party users built this way are not yet registered.
        assertEquals("x1 小微 男 h-wx 浙江 wx false", describe(wx));
        assertEquals("女", ComUser.saveUserForWeixin("x2", new JSONObject().put("sex", 2)).mSex);
    }

    private static String describe(ComUser u) {
        // One line holding the fields that the mapping checks compare.
        return u.mUserId + " " + u.mName + " " + u.mSex + " " + u.mHead + " " + u.mCity + " " + u.mPlatform + " " + u.mRegisted;
    }
}
