// Stand-in for the QQ SDK, written from the app's calls: the app id and the signed-in token.
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // expiresIn is dropped here; the QQ SDK's token turns it into an expiry time, which
        // isSessionValid checks.
        mAccessToken = accessToken;
    }
}
