/*
 * Tests the web screen as ActivityWeb.gotoWebEx opens it. Each test opens a page with WebPage,
 * then checks the URL the screen loaded, the title bar, back navigation, the bad-network view, a
 * bridge command and the shake sensor's lifecycle. Pages are never fetched: titles and load errors
 * are injected by calling the screen's clients directly. offline clears the active network for the
 * rest of the test, so each test calls it only after the checks that need a network.
 */
package com.syteza.cocos.activities;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.UMengUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen as gotoWebEx opens it, the live screen; the title filter. */
public class WebScreenTest extends TestBase {
    /**
     * Query suffix that the screen appends to each URL, followed by the channel constant. The
     * assertions match it literally, so changing the appended parameters or their order breaks
     * them.
     */
    static final String TAIL = "&platform=android&appcode=20160622&appflag=appflag_ssq&channel=";

    @Test
    public void gotoWebExOpensPageWithParamsTitleHistoryAndBadNetView() throws Exception {
        WebPage page = WebPage.open("开奖", NetUtils.URL("/open.html?love=1&rt=7"));
        assertEquals("http://www.service-host.example/open.html?love=1&rt=7" + TAIL + UMengUtil.UMENGCHANNEL, page.url);
        assertEquals("开奖", page.title());
        // With no query of its own, the URL gets love=688, the suffix and then an rt parameter
        // whose digits vary, hence the regex below; an empty title falls back to the default
        // title.
        WebPage bare = WebPage.open("", NetUtils.URL("/open.html"));
        assertTrue(bare.url, bare.url.matches("http://www\\.service-host\\.example/open\\.html\\?love=688"
                + TAIL.replace("?", "\\?") + UMengUtil.UMENGCHANNEL + "&rt=\\d+"));
        assertEquals("彩票688", bare.title());

        // A title that starts with the default prefix and an underscore is shown with that prefix
        // dropped.
        page.chrome().onReceivedTitle(page.view, "彩票688_开奖结果");
        assertEquals("开奖结果", page.title());

        // Two history entries let goBack run once, so the first click stays on the screen and the
        // second, with nothing left to go back to, finishes it.
        shadowOf(page.view).pushEntryToHistory(page.url);
        shadowOf(page.view).pushEntryToHistory(page.url + "#2");
        page.activity.findViewById(R.id.btn_titlebar_back).performClick();
        assertEquals(1, shadowOf(page.view).getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        page.activity.findViewById(R.id.btn_titlebar_back).performClick();
        assertTrue(page.activity.isFinishing());

        page.activity.findViewById(R.id.btn_set0).performClick();
        // The filter page opens in a new web screen started from this one, so follow builds it
        // from that intent.
        WebPage filter = WebPage.follow(page.activity);
        assertTrue(filter.url, filter.url.startsWith("http://www.service-host.example/selections.html?lotterykey=shuangseqiu&love=688&"));
        assertEquals("选号过滤", filter.title());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error swaps only this screen's web view for
        // the bad-network view, and the filter screen stays as it was.
        page.client().onReceivedError(page.view, -2, "host lookup", page.url);
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.badnet_view).getVisibility());
        assertEquals(View.GONE, page.view.getVisibility());
        assertEquals(View.VISIBLE, filter.view.getVisibility());
        offline();
        // With no active network, the screen shows the bad-network view from creation on, without
        // any load error.
        WebPage off = WebPage.open("开奖", NetUtils.URL("/open.html"));
        assertEquals(View.VISIBLE, off.activity.findViewById(R.id.badnet_view).getVisibility());
        assertEquals(View.GONE, off.view.getVisibility());
    }

    @Test
    public void liveNewPageCommandOpensLiveScreen() throws Exception {
        WebPage page = WebPage.open("开奖", NetUtils.URL("/open.html"));
        // For openpage with pageid livenew, the bridge replies "ok" and starts ActivityLiveNew,
        // which the next lines follow.
        assertEquals("ok", page.invoke("openpage", "{\"pageid\":\"livenew\"}"));
        WebPage live = WebPage.follow(page.activity);
        assertTrue(live.activity instanceof ActivityLiveNew);
        assertTrue(live.url, live.url.startsWith("http://www.service-host.example/live.html?love=688&rt="));
        assertEquals("开奖直播", live.title());
    }

    @Test
    public void pageTitleDropsPrefixAndErrorsButNotBlanksOrOffline() throws Exception {
        WebPage page = WebPage.open("开奖", NetUtils.URL("/open.html"));
        // Pairs of received title and expected bar text, applied in order so each expectation
        // builds on the previous state. A blank title keeps the last one, "走势". An error-like
        // title such as "404" or the platform's not-available text resets the bar to the default.
        String[][] seen = {{"彩票688_走势", "走势"}, {"  ", "走势"}, {"404", "彩票688"}, {"预测", "预测"},
                {"Webpage not available", "彩票688"}};
        for (String[] s : seen) {
            page.chrome().onReceivedTitle(page.view, s[0]);
            assertEquals(s[0], s[1], page.title());
        }
        // Once offline, even an ordinary title is replaced by the default.
        offline();
        page.chrome().onReceivedTitle(page.view, "预测");
        assertEquals("彩票688", page.title());
    }

    @Test
    public void shakeSensorIsHeldOnlyWhileResumed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityWeb.gotoWebEx(host, "开奖", NetUtils.URL("/open.html"));
        ActivityController<ActivityWeb> c = Robolectric.buildActivity(ActivityWeb.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // The listener checked is the activity itself, registered by the resume inside setup.
        ShadowSensorManager sensors = shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE));
        assertTrue(sensors.hasListener(c.get()));
        // on a device the WebView's start allows CookieSyncManager.getInstance, which onPause calls
        android.webkit.CookieSyncManager.createInstance(c.get());
        // Pause must unregister and resume must register again, so the listener is held only
        // between them.
        c.pause();
        assertFalse(sensors.hasListener(c.get()));
        c.resume();
        assertTrue(sensors.hasListener(c.get()));
    }

    /**
     * Clears the application's active network. It stays cleared for the remainder of the test, so
     * every screen opened after this call sees no network.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
