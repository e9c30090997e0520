/*
 * Tests the media and video screens as an outside caller launches them through their static goto
 * methods. The started helper rebuilds the caller's next intent with an activity controller so the
 * test can change orientation. ShadowMediaPlayer and ShadowVideoView play the player's part, with
 * the test firing surface and listener callbacks itself. Cases cover playback, pause, seek and
 * duration, a missing URL, the timer thread ending with the screen, and the video's error toast
 * and landscape full screen.
 */
package com.syteza.cocos.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.widgets.CommonMediaView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media and video screens, started as a caller starts them. */
public class PlayersTest extends TestBase {
    /**
     * The one stream address, registered with the shadow player in the playback test and passed to
     * both screens.
     */
    private static final String URL = "http://media.service-host.example/live/1.mp4";

    /** A caller's screen, started with a controller so that it can be turned. */
    private static ActivityController<? extends Activity> started(Activity from) throws Exception {
        // The intended activity is built from the intent's class name and extras rather than
        // started by the caller, so the test holds its controller.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup();
    }

    private static void turn(ActivityController<? extends Activity> screen, String orientation) {
        // New qualifiers plus a configuration change is how the screen sees the new orientation,
        // and the idle lets it lay out again.
        RuntimeEnvironment.setQualifiers(orientation);
        screen.configurationChange();
        idle(100);
    }

    private static void touch(View v, int action, float x) {
        // A touch at x, halfway down the view, with both event times set to now.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void mediaPlaysWithPauseSeekAndDuration() throws Exception {
        // In the users' time zone the duration must still read as a length.
        TimeZone zone = TimeZone.getDefault();
        // The previous zone is restored in finally so later tests keep the default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // The stream's part: 2 min 5 s long, ready 500 ms after it is asked for.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)),
                    new ShadowMediaPlayer.MediaInfo(125000, 500));
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityMedia.gotoMediaView(caller, "开奖直播", URL, 1f);
            ActivityController<? extends Activity> screen = started(caller);
            Activity media = screen.get();
            assertTrue(media instanceof ActivityMedia);
            assertTrue(text(media.findViewById(R.id.title_bar)).contains("开奖直播"));
            CommonMediaView view = (CommonMediaView) media.findViewById(R.id.media_view);
            MediaPlayer player = view.getMediaPlayer();
            SurfaceView surface = (SurfaceView) view.findViewById(R.id.root_layout).findViewById(R.id.media_view);
            // The shadow surface never creates itself, so the test fires the holder callbacks
            // before playback can begin.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            // The progress dialog shows while preparing and is gone after the 500 ms delay, with
            // the player started.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            idle(500);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(State.STARTED, shadowOf(player).getState());
            // The 125000 ms duration shows as 00:02, while read as a clock time in Asia/Shanghai
            // the same value would give 08:02, which is why the zone is set.
            assertEquals("00:02", text(view.findViewById(R.id.timeview)).replace("|", ""));

            // The seek bar follows the playing position.
            idle(10000);
            Thread.sleep(300);
            idle(0);
            SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar);
            assertEquals(8, seekbar.getProgress());

            View playPause = view.findViewById(R.id.btn_play_pause);
            // Pause sets the PAUSED state and selects the button, and a second press resumes.
            playPause.performClick();
            assertEquals(State.PAUSED, shadowOf(player).getState());
            assertTrue(playPause.isSelected());
            playPause.performClick();
            assertEquals(State.STARTED, shadowOf(player).getState());

            // Turned, the player fills the screen; a tap on it shows the controls, and dragging the
            // bar of the paused player to its middle seeks there and plays on.
            turn(screen, "+land");
            assertEquals(View.GONE, media.findViewById(R.id.title_bar).getVisibility());
            // Pausing first means the drag starts from a paused player, and the tap on the surface
            // brings the controls back.
            playPause.performClick();
            surface.performClick();
            idle(100);
            touch(seekbar, MotionEvent.ACTION_DOWN, seekbar.getWidth() / 2f);
            touch(seekbar, MotionEvent.ACTION_UP, seekbar.getWidth() / 2f);
            idle(0);
            // Half of 125000 ms is 62500. The 1500 ms tolerance leaves room for playback moving on
            // after the seek, and the STARTED state shows it played on.
            assertEquals(62500, player.getCurrentPosition(), 1500);
            assertEquals(State.STARTED, shadowOf(player).getState());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void mediaWithoutUrlOnlySaysSo() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With an empty URL there is only the address-error toast, the player stays idle and no
        // progress dialog is left showing.
        ActivityMedia.gotoMediaView(caller, "开奖直播", "", 1f);
        Activity media = started(caller).get();
        assertEquals("网络地址错误, 请稍后重试|", lastToast());
        CommonMediaView view = (CommonMediaView) media.findViewById(R.id.media_view);
        assertEquals(State.IDLE, shadowOf(view.getMediaPlayer()).getState());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mediaTimerEndsWithTheScreen() throws Exception {
        // Timer threads are collected before and after the start, so the difference is the single
        // thread this screen owns; it must end within a second of destroy.
        Set<Thread> timers = timers();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityMedia.gotoMediaView(caller, "开奖直播", URL, 1f);
        ActivityController<? extends Activity> screen = started(caller);
        Set<Thread> mine = timers();
        mine.removeAll(timers);
        assertEquals(1, mine.size());
        screen.pause().stop().destroy();
        Thread timer = mine.iterator().next();
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    /** The media views' timer threads now running. */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by the suffix of their class name.
            if (t.getClass().getName().endsWith("CommonMediaView$DelayThread")) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void videoPlaysUrlReportsErrorsAndFillsLandscape() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVideo.gotoVideoView(caller, "精彩回放", URL, 1f);
        ActivityController<? extends Activity> screen = started(caller);
        Activity video = screen.get();
        assertTrue(video instanceof ActivityVideo);
        assertTrue(text(video.findViewById(R.id.titlebar)).contains("精彩回放"));
        ShadowVideoView player = shadowOf((android.widget.VideoView) video.findViewById(R.id.video_view));
        // The shadow records the URI and state set on the VideoView; START means playback was
        // requested.
        assertEquals(URL, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The player's part: prepared, then an error.
        player.getOnPreparedListener().onPrepared(null);
        assertFalse(progress.isShowing());
        // An unknown player error gives the no-data toast.
        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("未成功获取数据请稍后重试|", lastToast());

        // Landscape hides the title bar and sets the full-screen window flag, and portrait shows
        // the title bar again.
        turn(screen, "+land");
        assertEquals(View.GONE, video.findViewById(R.id.titlebar).getVisibility());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        turn(screen, "+port");
        assertEquals(View.VISIBLE, video.findViewById(R.id.titlebar).getVisibility());
    }
}
