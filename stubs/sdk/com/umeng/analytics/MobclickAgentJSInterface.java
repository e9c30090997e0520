// Stand-in for the UMeng analytics SDK, written from the app's calls: the page analytics bridge
// that leaves the web view as it is.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
    }
}
