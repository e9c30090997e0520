// Stand-in for the QQ SDK, written from the app's calls. login answers cancel unless a test has
// set the next login's values with setLoginResult; a share answers complete (sent). Answers
// arrive later on the main thread, as from the QQ app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    private static JSONObject mLoginResult = null;

    /**
     * For tests only: the next login() answers onComplete with these values (openid,
     * access_token, expires_in). null: it answers cancel.
     */
    public static synchronized void setLoginResult(JSONObject values) {
        mLoginResult = values;
    }

    private static synchronized JSONObject takeLoginResult() {
        JSONObject values = mLoginResult;
        mLoginResult = null;
        return values;
    }

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /**
     * Each call builds a new instance with an empty token here, while the QQ SDK returns one
     * shared instance for the same app id, token included.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, null);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject values = takeLoginResult();
        post(new Runnable() {
            @Override
            public void run() {
                if (values == null)
                    listener.onCancel();
                else
                    listener.onComplete(values);
            }
        });
        return 0;
    }

    /** The login above answers its listener itself, so there is no returned data to read. */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        return false;
    }

    /**
     * params are never read here, so every share completes; the QQ SDK checks them and answers
     * onError when required ones are missing.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    private void answerShare(final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
