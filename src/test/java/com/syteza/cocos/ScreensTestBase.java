/*
 * Helpers for screen tests on top of TestBase. mainScreen drives the welcome screen, and the guide
 * when it appears, through to ActivitySSQNew. next and nextPage pop and check the intents a screen
 * started, and click and find locate a view by its shown text. Every helper that reads started
 * intents consumes them from the Robolectric shadow, so each intent can be checked only once.
 */
package com.syteza.cocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.android.ssq.ActivityGuideSSQ;
import com.syteza.cocos.android.ssq.ActivitySSQNew;
import com.syteza.cocos.android.ssq.ActivityWelcomeSSQ;
import com.syteza.cocos.android.ssq.R;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen reached from the launcher, rows clicked by their text, started screens checked. */
public abstract class ScreensTestBase extends TestBase {

    /** Launches the app that many more times and goes on to the main screen (through the guide on a first run). */
    protected static ActivitySSQNew mainScreen(int launches) {
        // Needs launches of at least one; each launch builds a new welcome screen, and only the
        // last is clicked through.
        ActivityWelcomeSSQ welcome = null;
        for (int i = 0; i < launches; i++) {
            welcome = start(ActivityWelcomeSSQ.class);
        }
        welcome.findViewById(R.id.btn_close).performClick();
        // The welcome screen may have started more than one screen, and only the last decides the
        // route.
        Intent next = last(welcome);
        if (next.getComponent().getClassName().equals(ActivityGuideSSQ.class.getName())) {
            ActivityGuideSSQ guide = start(ActivityGuideSSQ.class, next);
            guide.findViewById(R.id.join_btn).performClick();
            next = last(guide);
        }
        assertEquals(ActivitySSQNew.class.getName(), next.getComponent().getClassName());
        return start(ActivitySSQNew.class, next);
    }

    /** The last of the screens started so far; the ones before it are dropped. */
    private static Intent last(Activity from) {
        Intent last = null;
        // Drains the shadow's queue, so later reads from this activity find it empty.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            last = i;
        }
        assertNotNull(last);
        return last;
    }

    /** The next started screen, checked to be of that class. */
    protected static Intent next(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The URL of the web page started next. */
    protected static String nextPage(Activity from) {
        // ik_url is the extra key under which the page address travels.
        return next(from, ActivityWeb.class).getStringExtra("ik_url");
    }

    /** Clicks the row or button that shows this text. */
    protected static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // Climbs from the text view to the first ancestor with a click listener, so text inside a
        // row clicks the whole row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The view in that tree that shows this text. */
    protected static View find(View view, String text) {
        // The trimmed text must match exactly, and the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void offline() {
        // A null active network makes the app's connectivity checks see no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lets answers already on their way arrive (for replies that change nothing visible). */
    protected static void settle() throws InterruptedException {
        // Ten rounds of 30 ms real sleep plus 10 ms of looper time give about 300 ms for other
        // threads to answer and 100 ms of clock.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle(10);
        }
    }
}
