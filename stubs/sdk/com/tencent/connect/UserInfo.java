// Stand-in for the QQ SDK, written from the app's calls: getUserInfo asks the QQ open API
// (graph.qq.com/user/get_user_info) for the signed-in user's profile over HTTP and answers on the
// main thread.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String url = "http://graph.qq.com/user/get_user_info?access_token="
                + Uri.encode(mToken.getAccessToken()) + "&oauth_consumer_key=" + Uri.encode(mToken.getAppId())
                + "&openid=" + Uri.encode(mToken.getOpenId()) + "&format=json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    final String body = out.toString("UTF-8");
                    final JSONObject json = new JSONObject(body);
                    final int ret = json.optInt("ret", -1);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            if (ret == 0)
                                listener.onComplete(json);
                            else
                                listener.onError(new UiError(ret, json.optString("msg", ""), body));
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UiError(-1, e.toString(), null));
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }).start();
    }
}
