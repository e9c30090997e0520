// Stand-in for the Weibo SDK, written from the app's calls. authorize answers cancel unless a
// test has set the next sign-in's values with setAuthResult; the answer arrives later on the
// main thread, as from the Weibo app.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static Bundle mAuthResult = null;

    /**
     * For tests only: the next authorize() answers onComplete with these values (uid,
     * access_token, expires_in in seconds, all strings). null: it answers cancel.
     */
    public static synchronized void setAuthResult(Bundle values) {
        mAuthResult = values;
    }

    private static synchronized Bundle takeAuthResult() {
        Bundle values = mAuthResult;
        mAuthResult = null;
        return values;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * Neither the Weibo app nor a web sign-in page is opened, as the SDK would do; the answer
     * comes only from values set beforehand, and each set is used once.
     */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = takeAuthResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values == null)
                    listener.onCancel();
                else
                    listener.onComplete(values);
            }
        });
    }

    /** authorize above answers its listener itself, so there is no returned data to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
