/*
 * Exercises the nine-ring chart screen opened from the SSQ trend screen. It loads recent draws
 * once and redraws every chart when a mode button is chosen. It searches single issues through a
 * dialog and shows them in a separate layout, and it closes when the offline dialog is confirmed.
 * The search helper drives whichever CommonDialog was shown last.
 */
package com.syteza.cocos.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.ScreensTestBase;
import com.syteza.cocos.android.ssq.ActivityTrendSSQ;
import com.syteza.cocos.widgets.CommonDialog;
import com.syteza.cocos.widgets.NineRingBlock;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ActivityNineRing, as the SSQ trend screen opens it. */
public class ActivityNineRingTest extends ScreensTestBase {

    /**
     * Each call starts a new trend screen and follows its tap through to the chart screen.
     */
    private static ActivityNineRing open() {
        ActivityTrendSSQ trend = start(ActivityTrendSSQ.class);
        click(trend, "九转连环图");
        return follow(trend, ActivityNineRing.class);
    }

    @Test
    public void chartsRedrawPerModeAndTheSearchAddsAnIssuesChart() throws Exception {
        ActivityNineRing ring = open();
        final ViewGroup charts = (ViewGroup) ring.findViewById(R.id.content_layout);
        waitFor(() -> charts.getChildCount() > 0);
        // A single request for 50 draws yields 100 children, a label then a block per draw. Child
        // 0 is the newest issue's label, child 1 its block, and child 99 the last block.
        assertEquals("50", server.last("/v1/open").params.get("count"));
        assertEquals(100, charts.getChildCount());
        assertEquals(" 第2016060期", ((TextView) charts.getChildAt(0)).getText().toString());
        NineRingBlock newest = (NineRingBlock) charts.getChildAt(1);
        assertEquals(Arrays.asList("05", "06", "09", "18", "19", "27"), newest.mNums);
        // Mode 33 is the initial one, before any button is pressed.
        assertEquals(33, newest.mFlag);
        int[] modes = {1, 9, 17, 33};
        int[] buttons = {R.id.btn_1, R.id.btn_9, R.id.btn_17, R.id.btn_33};
        for (int i = 0; i < modes.length; i++) {
            ring.findViewById(buttons[i]).performClick();
            assertTrue(ring.findViewById(buttons[i]).isSelected());
            // Checking the last block after each press shows that the chosen mode reached the end
            // of the list.
            assertEquals(modes[i], ((NineRingBlock) charts.getChildAt(99)).mFlag);
        }
        // Switching modes reuses the loaded draws, so there is still only one request.
        assertEquals(1, server.count("/v1/open"));
        ring.findViewById(R.id.btn_set0).performClick();
        assertTrue(nextPage(ring).startsWith("http://www.service-host.example/ninering.html?love=688"));

        final ViewGroup someone = (ViewGroup) ring.findViewById(R.id.someone_layout);
        search(ring, "2016002");
        waitFor(() -> someone.getVisibility() == View.VISIBLE);
        assertEquals(" 第2016002期", ((TextView) someone.getChildAt(0)).getText().toString());
        // A found issue shows as a label plus a block, the same two-child pattern as the main
        // list.
        assertEquals(2, someone.getChildCount());
        // An issue the stub doesn't know hides the layout and shows a not-found dialog; the
        // request still carries the typed issue.
        search(ring, "2099001");
        waitFor(() -> someone.getVisibility() == View.GONE);
        assertEquals("2099001", server.last("/v1/openone").params.get("issue"));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未找到该期开奖"));
    }

    /**
     * Opens the search dialog, types the issue and confirms; the result arrives asynchronously, so
     * callers wait on the layout's visibility.
     */
    private static void search(ActivityNineRing ring, String issue) {
        ring.findViewById(R.id.btn_search).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.getInput().setText(issue);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void offlineDialogClosesTheScreen() throws Exception {
        // Offline, opening the screen shows a no-network dialog instead of loading; confirming it
        // finishes the screen, and no request is ever made.
        offline();
        ActivityNineRing ring = open();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("无可用网络"));
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(10);
        assertTrue(ring.isFinishing());
        settle();
        assertEquals(0, server.count("/v1/open"));
    }
}
