/*
 * A single test method that acts as a launcher. For each launch it builds the launcher activity
 * and runs the looper clock. It then follows up to three started screens, building each one from
 * the intent the current screen started. show records every screen, printing its shown text and
 * drawing it into a bitmap that is saved as a numbered PNG. The stub server starts first and is
 * stopped in finally, so it goes down even if a screen throws.
 */
package com.syteza.cocos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric (its host here, set up as for the tests by TestBase.Runner)
 * from a launcher entry, against the stub server. It does the host's part only: starts the
 * launcher, runs the clock, follows each screen the app starts, prints each screen's visible text
 * and saves a PNG of it under target/screens/.
 * mvn test -Dtest=StartApp [-Dlauncher=WelcomeActivity] [-Dlaunches=2]
 */
@RunWith(TestBase.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartApp {
    /**
     * Numbers the PNG files across all launches, so a later screen never overwrites an earlier
     * one.
     */
    private int mShot = 0;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            String launcher = System.getProperty("launcher", "ActivityWelcomeSSQ");
            // Only the exact value WelcomeActivity picks that class; any other value falls back to
            // the SSQ welcome screen.
            Class<?> cls = Class.forName(launcher.equals("WelcomeActivity")
                    ? "com.syteza.cocos.activities.WelcomeActivity"
                    : "com.syteza.cocos.android.ssq.ActivityWelcomeSSQ");
            int launches = Integer.getInteger("launches", 2);
            for (int launch = 1; launch <= launches; launch++) {
                System.out.println("== launch " + launch + " from " + cls.getSimpleName());
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName("com.syteza.cocos.android.ssq", cls.getName());
                // setup() takes the activity through create, start, resume and visible, so it has
                // a window to draw.
                Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
                show(activity, 500);
                // The splash moves on by itself; each screen it opens is followed.
                for (int hop = 0; hop < 3; hop++) {
                    run(2000);
                    // Takes the next intent from the current screen only; screens started
                    // elsewhere are not followed.
                    Intent next = shadowOf(activity).getNextStartedActivity();
                    // If nothing was started within the 2 s, the launch stops at this screen.
                    if (next == null) {
                        break;
                    }
                    activity = Robolectric.buildActivity(
                            (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                    show(activity, 4000);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the clock, letting the server's answers arrive on the main looper. */
    private static void run(long ms) throws InterruptedException {
        // Each step sleeps 20 ms of real time for network threads and advances the clock 100 ms,
        // so run(2000) is 20 steps and about 400 ms real.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    private void show(Activity activity, long ms) throws Exception {
        run(ms);
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("-- " + activity.getClass().getSimpleName() + ":" + text);
        // Sized from the decor view, whose size the w360dp-h1000dp qualifier sets.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the screen's fade-in animations; the second shows them ended.
        root.draw(new Canvas(bitmap));
        run(1000);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The pre-increment makes the first file 01-<screen name>.png.
        File file = new File(dir, String.format("%02d-%s.png", ++mShot, activity.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   saved " + file);
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown also rejects views under a hidden parent, so only what is on screen is printed.
        if (!view.isShown()) {
            return;
        }
        // A label with no text adds nothing to the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
