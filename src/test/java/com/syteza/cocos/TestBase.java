/*
 * Shared base for the Robolectric tests. Each test gets a new StubServer and a fresh NetUtils
 * request queue before it runs, and the server is stopped after. The static helpers start
 * activities, follow the intents they start, move the main looper clock and poll conditions while
 * the server's answers come in. The rest read what a screen or toast shows as text, with '|' after
 * each TextView, and waitToast keeps per-test state in seen.
 */
package com.syteza.cocos;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syteza.cocos.widgets.SectionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import com.syteza.cocos.utils.NetUtils;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub server; screens are started and followed as the app starts
 * them.
 */
@RunWith(TestBase.Runner.class)
public abstract class TestBase {

    /**
     * Robolectric's runner, with org.apache.http taken from httpclient on the class path: android-all
     * carries a few legacy copies (conn.ssl.SSLSocketFactory ...) that break DefaultHttpClient's https.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Packages passed to doNotAcquirePackage are loaded by the normal class loader instead
            // of Robolectric's instrumenting one; the trailing dot limits this to that package and
            // its subpackages.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        // A fresh request queue, as a new app process has: requests a former test left unfinished
        // can't hold up this one's.
        NetUtils.getRQ().stop();
        // NetUtils is built again only after the old queue is stopped.
        new NetUtils(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and visible; with a null intent, Robolectric builds a
        // default one.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity started, checked to be of that class, started in turn. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Pops one intent, so consecutive follow calls on one activity see its started screens in
        // order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        assertTrue("started " + next, cls.getName().equals(next.getComponent().getClassName()));
        return start(cls, next);
    }

    /** Runs the main looper's clock. */
    protected static void idle(long ms) {
        // Advances the looper's clock and runs whatever falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the server's answers arrive on the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait, so one that is already true returns at once;
        // the 10 s deadline is wall-clock time.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives network threads time to post, then idle() runs what is due
            // without moving the clock.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the server has received a request for the path. */
    protected void waitForRequest(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.count(path) > 0;
            }
        });
    }

    /** The text of the latest toast; CommonToast shows its text in its own view. */
    protected static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with its own view yields text() output: a single TextView reading A gives A|,
        // which is why the tests compare with a trailing bar.
        return toast.getView() != null ? text(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Index in the shown-toast list just past the last matched toast; it starts at 0 for each test
     * instance.
     */
    private int seen = 0;

    /** Waits for a toast with the text among those shown since the last one waited for. */
    protected void waitToast(final String text) throws Exception {
        waitFor(() -> {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Only toasts after the last match count: with shown toasts A and B, waitToast("B")
            // sets seen to 2, and a following waitToast("A") needs a new A.
            for (int i = seen; i < shown.size(); i++) {
                if (text(shown.get(i).getView()).contains(text)) {
                    seen = i + 1;
                    return true;
                }
            }
            return false;
        });
    }

    /** The SectionItem holding a title. */
    protected static View section(View v, String title) {
        // The walk is depth-first with the parent before its children, so an outer SectionItem
        // whose text contains the title is returned before any inner one.
        if (v instanceof SectionItem && text(v).contains(title)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = section(((ViewGroup) v).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible text of a view tree, for checks on what a screen shows. */
    protected static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // INVISIBLE and GONE both end the walk, and the view's children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each TextView's text is followed by '|', so two labels a and b read a|b|.
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
