/*
 * Tests the app's entry screens under Robolectric: the welcome splash, the paged guide and the
 * auto-scrolling guide. Each test starts a screen with the base class's start helper, acts on a
 * view or advances the main looper with idle, and then uses follow to assert which activity that
 * screen launched next. The launch count kept in shared preferences carries across starts within
 * one test, so the order of the starts matters.
 */
package com.syteza.cocos.android.ssq;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.syteza.cocos.TestBase;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the splash, the guides. */
public class StartTest extends TestBase {

    @Test
    public void appStartShowsWelcomeAndCountsLaunches() {
        // Starting the welcome screen is expected to set up the image cache and the request queue,
        // show the icon and record one launch.
        ActivityWelcomeSSQ welcome = start(ActivityWelcomeSSQ.class);
        assertNotNull(GUtils.IMGCACHE);
        assertNotNull(NetUtils.getRQ());
        assertNotNull(((ImageView) welcome.findViewById(R.id.icon)).getDrawable());
        // The launch count reads 0 by default, is 1 after the first start and 2 after the second,
        // so every welcome start adds one.
        assertEquals(1, SPUtils.getSPValue(SPUtils.SPKShowDevnew(welcome), 0));
        start(ActivityWelcomeSSQ.class);
        assertEquals(2, SPUtils.getSPValue(SPUtils.SPKShowDevnew(welcome), 0));
    }

    @Test
    public void splashOpensGuideFirstThenMainScreen() {
        ActivityWelcomeSSQ welcome = start(ActivityWelcomeSSQ.class);
        // A second of idle time with no input lets the splash time out, and on the first launch it
        // goes to the guide instead of the main screen.
        idle(1000);
        follow(welcome, ActivityGuideSSQ.class);

        // This start is no longer the first launch, so closing the splash goes straight to the
        // main screen, opened with this app's lottery key.
        welcome = start(ActivityWelcomeSSQ.class);
        welcome.findViewById(R.id.btn_close).performClick();
        ActivitySSQNew main = follow(welcome, ActivitySSQNew.class);
        assertEquals("shuangseqiu", main.getIntent().getStringExtra("ik_lottery_key"));

        welcome = start(ActivityWelcomeSSQ.class);
        // Back on the splash also leads on to the main screen rather than only closing the splash.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        follow(welcome, ActivitySSQNew.class);
    }

    @Test
    public void guideJoinOpensMainScreenOnce() {
        ActivityGuideSSQ guide = start(ActivityGuideSSQ.class);
        guide.findViewById(R.id.join_btn).performClick();
        follow(guide, ActivitySSQNew.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
        // The join button has already opened the main screen, so reaching the last page afterwards
        // must not open it a second time.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void guideSeenToTheEndOpensMainScreen() {
        ActivityGuideSSQ guide = start(ActivityGuideSSQ.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
        // A middle page opens nothing; only the last page opens the main screen, and only once.
        pager.setCurrentItem(1);
        assertNull(shadowOf(guide).getNextStartedActivity());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        follow(guide, ActivitySSQNew.class);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void autoScrollingGuideScrollsUntilTouchedAndJoins() {
        ActivityGuideSSQNew guide = start(ActivityGuideSSQNew.class);
        android.widget.ScrollView scroll = (android.widget.ScrollView) guide.findViewById(R.id.scrollview);
        // 1.5 s of idle time lets the auto-scroll move the view down, so the offset is above 0.
        idle(1500);
        int scrolled = scroll.getScrollY();
        assertTrue(scrolled > 0);
        // A touch-down stops the scrolling: the offset sampled 500 ms later is still the same
        // after another 500 ms.
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(500);
        int stopped = scroll.getScrollY();
        idle(500);
        assertEquals(stopped, scroll.getScrollY());
        guide.findViewById(R.id.join_btn).performClick();
        follow(guide, ActivitySSQNew.class);
    }

    @Test
    public void autoScrollingGuideStopsWhenLeftUntouched() {
        org.robolectric.android.controller.ActivityController<ActivityGuideSSQNew> c =
                org.robolectric.Robolectric.buildActivity(ActivityGuideSSQNew.class).setup();
        android.widget.ScrollView scroll = (android.widget.ScrollView) c.get().findViewById(R.id.scrollview);
        idle(1500);
        c.get().findViewById(R.id.join_btn).performClick();
        // Tearing the activity down must stop the scrolling too, so the offset stays put after
        // more idle time, with no scroll step left running.
        c.pause().stop().destroy();
        int left = scroll.getScrollY();
        idle(500);
        assertEquals(left, scroll.getScrollY());
    }
}
