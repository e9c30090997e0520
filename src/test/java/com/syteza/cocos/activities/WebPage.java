/*
 * Drives one web screen in a Robolectric test. follow takes the intent another activity started
 * last, asserts that the manifest resolves it, and builds that exact activity class from it. The
 * constructor captures the URL loaded during create before the later lifecycle steps run. Tests
 * then stand in for the page by calling the bridge, WebViewClient and WebChromeClient that the
 * screen registered on its CommonWebView. They read the result from the title bar or from the
 * intent the screen started next.
 */
package com.syteza.cocos.activities;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.core.CocosJsBridge;
import com.syteza.cocos.widgets.CommonWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web screen the way the tests drive it: started from the intent the app sent, with its real
 * CommonWebView, the clients it set and the bridge it registered; the page's part is played by
 * calling those.
 */
public class WebPage {
    public final ActivityWeb activity;
    public final CommonWebView view;
    /** What the screen asked its web view to load when created (onResume then loads javascript:). */
    public final String url;

    private WebPage(Intent intent) throws Exception {
        // The component's class name selects ActivityWeb or a subclass such as ActivityLiveNew, so
        // the screen built is the one the intent targets rather than a fixed class.
        @SuppressWarnings("unchecked")
        Class<? extends ActivityWeb> cls = (Class<? extends ActivityWeb>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends ActivityWeb> c = Robolectric.buildActivity(cls, intent).create();
        view = (CommonWebView) c.get().findViewById(R.id.web_view);
        // This is read between create and start, because the later lifecycle calls load again and
        // would replace this last-loaded value.
        url = shadowOf(view).getLastLoadedUrl();
        activity = c.start().postCreate(null).resume().visible().get();
    }

    /** Opens a page through ActivityWeb.gotoWebEx, as the app's buttons do. */
    public static WebPage open(String title, String url) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityWeb.gotoWebEx(host, title, url);
        return follow(host);
    }

    /** Starts the web screen (ActivityWeb or a subclass) the activity started last. */
    public static WebPage follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        // Fails when no manifest entry matches the intent, which a real startActivity would also
        // reject.
        assertNotNull("not registered: " + next, from.getPackageManager().resolveActivity(next, 0));
        return new WebPage(next);
    }

    public String invoke(String cmd, String json) throws Exception {
        // Calls the object registered under the name CocosJsBridge directly, the way page script
        // would, and returns its reply string unchanged.
        return ((CocosJsBridge) shadowOf(view).getJavascriptInterface("CocosJsBridge")).invoke(cmd, json);
    }

    public WebViewClient client() {
        return shadowOf(view).getWebViewClient();
    }

    public WebChromeClient chrome() {
        return shadowOf(view).getWebChromeClient();
    }

    public String title() {
        return ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString();
    }

    /** The intent the screen started last, or null. */
    public Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
