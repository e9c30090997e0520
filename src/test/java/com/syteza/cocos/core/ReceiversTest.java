/*
 * Sends the broadcasts the manifest registers and checks what the push payload receiver and the
 * alarm receiver do: notifications posted, the intents behind their taps, vibration and ringtone
 * playback. device() runs before each test; it gives the notification sound a duration, records
 * every media player created, makes the ring volume audible and zeroes the receiver's static
 * last-push time so the 30-second limit starts fresh. push sends one payload and idles the looper;
 * posted returns the single notification and clears it; shown flattens the notification's remote
 * view to text; rings counts the players that were started.
 */
package com.syteza.cocos.core;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.syteza.cocos.TestBase;
import com.syteza.cocos.activities.ActivityAlarmCompetetion;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push payload receiver and the alarm receiver, as the manifest registers
 * them. The receivers' package is instrumented so that their clock is the test's clock.
 */
@Config(instrumentedPackages = "com.syteza.cocos.core")
public class ReceiversTest extends TestBase {
    /**
     * Draw payload template; %s fills the nums object, with red and blue as comma-separated lists.
     */
    private static final String DRAW = "{\"type\":\"0\",\"name\":\"双色球\",\"lotterykey\":\"shuangseqiu\",\"result\":{\"issue\":\"2016072\",\"nums\":{%s}}}";
    private final Application app = RuntimeEnvironment.getApplication();
    /** Each ringtone plays on its own media player; those started have rung. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The device's part: a notification sound at a volume that is heard; no push sounded yet. */
    @Before
    public void device() throws Exception {
        // Gives the default notification sound a 300 ms duration so that a player can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // mLatestPushTime is static and would otherwise carry over from one test to the next.
        Field latest = PushMsgReceiver.class.getDeclaredField("mLatestPushTime");
        latest.setAccessible(true);
        latest.setLong(null, 0);
    }

    /** The push service hands a payload over with the broadcast the manifest registers. */
    private void push(String payload) {
        Intent intent = new Intent("com.igexin.sdk.action.ssq");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes());
        app.sendBroadcast(intent);
        idle(0);
    }

    /** The one notification posted since the last call (null if none), then cleared. */
    private Notification posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // More than one notification from a single push fails here.
        assertTrue(all.size() <= 1);
        Notification n = all.isEmpty() ? null : all.get(0);
        nm.cancelAll();
        return n;
    }

    private String shown(Notification n) {
        return text(n.contentView.apply(app, new FrameLayout(app)));
    }

    private int rings() {
        int n = 0;
        for (ShadowMediaPlayer p : players) {
            // A player counts whether it is still playing or has already finished, since the 300
            // ms sound may end during idle time.
            n += p.getState() == ShadowMediaPlayer.State.STARTED
                    || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED ? 1 : 0;
        }
        return n;
    }

    @Test
    public void messagePushTapOpensItsPageOrTheApp() throws Exception {
        push("{\"type\":\"2\",\"content\":\"今晚开奖\",\"des\":\"奖池10亿\",\"url\":\"http://www.service-host.example/news/1.html\"}");
        Notification n = posted();
        assertEquals("今晚开奖|奖池10亿|", shown(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityWeb.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://www.service-host.example/news/1.html", tap.getStringExtra("ik_url"));

        // Without a url the tap opens the app's launcher activity, which must start without
        // finishing itself at once.
        push("{\"type\":\"2\",\"content\":\"今晚开奖\"}");
        n = posted();
        assertEquals("今晚开奖|", shown(n));
        tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(app.getPackageName(), tap.getPackage());
        Activity launched = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName())
                .asSubclass(Activity.class), tap).setup().get();
        assertFalse(launched.isFinishing());
    }

    @Test
    public void drawPushShowsNumbersForSubscribedLotteryOnly() {
        SPUtils.SetSubOpenNums("shuangseqiu", true);
        // The space after a comma is trimmed, each number fills its own slot, and the title joins
        // the lottery name and issue.
        push(String.format(DRAW, "\"red\":\"01, 05,12,18,22,30\",\"blue\":\"09\""));
        Notification n = posted();
        assertEquals("双色球第2016072期开奖啦！||01|05|12|18|22|30|09|", shown(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityWeb.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("ik_url").contains("/live/liveshuangseqiu.html?rt="));

        // With the subscription off, no notification is posted; the last line turns it back on.
        SPUtils.SetSubOpenNums("shuangseqiu", false);
        push(String.format(DRAW, "\"red\":\"01,05,12,18,22,30\",\"blue\":\"09\""));
        assertNull(posted());
        SPUtils.SetSubOpenNums("shuangseqiu", true);
    }

    @Test
    public void payloadParsing() {
        SPUtils.SetSubOpenNums("shuangseqiu", true);
        // More than 8 reds go on one text line with the blue.
        push(String.format(DRAW, "\"red\":\"01,02,03,04,05,06,07,08,09\",\"blue\":\"03\""));
        assertEquals("双色球第2016072期开奖啦！||01,02,03,04,05,06,07,08,09 + 03|", shown(posted()));
        // Blues fill at most two slots; 8 reds fill all red slots.
        push(String.format(DRAW, "\"red\":\"01,02,03,04,05,06,07,08\",\"blue\":\"03, 05,07\""));
        assertEquals("双色球第2016072期开奖啦！||01|02|03|04|05|06|07|08|03|05|", shown(posted()));
        // Missing reds, missing issue, no type, no content, not JSON: nothing shown.
        push(String.format(DRAW, "\"blue\":\"03\""));
        assertNull(posted());
        // The issue field is removed here, so nothing is posted.
        push(String.format(DRAW, "\"red\":\"01,02\"").replace("\"issue\":\"2016072\",", ""));
        assertNull(posted());
        push("{\"content\":\"今晚开奖\"}");
        push("{\"type\":\"2\",\"url\":\"http://www.service-host.example/\"}");
        push("今晚开奖");
        assertNull(posted());
    }

    @Test
    public void soundAndVibrationAtMostOncePer30s() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        String asked = "{\"type\":\"2\",\"content\":\"今晚开奖\",\"needsound\":\"1\",\"needvibrate\":\"1\"}";
        // needsound "0" and needvibrate "true" (not "1") ask for nothing; the 30 s that then pass
        // put the next push outside the limit.
        push("{\"type\":\"2\",\"content\":\"今晚开奖\",\"needsound\":\"0\",\"needvibrate\":\"true\"}");
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, rings());
        idle(30000);
        push(asked);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1, rings());
        // After 29 s the vibration has ended but the limit still holds, so the same request
        // neither vibrates nor creates another player.
        idle(29000);
        assertFalse(shadowOf(vibrator).isVibrating());
        push(asked);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(1, players.size());
        idle(1000);
        // 30 s after the push that sounded, vibration works again; this draw payload asks only for
        // vibration, so no new player is created.
        push(String.format(DRAW, "\"red\":\"01,02\"").replace("{\"type", "{\"needvibrate\":\"1\",\"type"));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1, players.size());
    }

    @Test
    public void alarmOpensCompetitionScreenThatRings() {
        Intent alarm = new Intent("alarm_competetion");
        alarm.putExtra("season", "2016");
        app.sendBroadcast(alarm);
        idle(0);
        // The alarm receiver starts the competition screen with the season extra, and starting
        // that screen plays the sound once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAlarmCompetetion.class.getName(), next.getComponent().getClassName());
        assertEquals("2016", next.getStringExtra("season"));
        start(ActivityAlarmCompetetion.class, next);
        assertEquals(1, rings());
    }
}
