/*
 * Checks the helpers behind the main screen and settings against concrete cases: random pick lists
 * and two-digit padding, storage paths, coloured spans, the file handles left by the network
 * counter, URL joining and the query keys URLex adds, the weekdays each lottery draws on, and the
 * update check. The update check runs against the inherited server: each case sets the latest
 * version or a failure on /checkupdate, runs the check, and then reads back the last toast and any
 * started market screen.
 */
package com.syteza.cocos.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.syteza.cocos.R;
import com.syteza.cocos.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the main screen and settings rest on: numbers, URLs, draw days, the update check. */
public class MainScreenRulesTest extends ScreensTestBase {

    @Test
    public void randNumsAreDistinctInRangeAndSortedAndToTenPads() {
        // Strictly increasing values in 1..33 prove in one check that the six are distinct and
        // sorted; 500 runs give the random draw many chances to break that.
        for (int run = 0; run < 500; run++) {
            ArrayList<Integer> red = ValueUtils.getRandNums(6, 33, true);
            assertEquals(6, red.size());
            for (int i = 0; i < 6; i++) {
                assertTrue(red.get(i) >= 1 && red.get(i) <= 33 && (i == 0 || red.get(i) > red.get(i - 1)));
            }
        }
        // Drawing all 16 of 16 must yield a permutation: 16 distinct values with a minimum of 1
        // and a maximum of 16. With sorting on, the list is exactly 1..16.
        ArrayList<Integer> all = ValueUtils.getRandNums(16, 16, false);
        assertEquals(16, new HashSet<Integer>(all).size());
        assertEquals(16, (int) java.util.Collections.max(all));
        assertEquals(1, (int) java.util.Collections.min(all));
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16]", ValueUtils.getRandNums(16, 16, true).toString());

        assertEquals("01", StringUtils.toTen(1));
        assertEquals("09", StringUtils.toTen(9));
        assertEquals("00", StringUtils.toTen(0));
        assertEquals("10", StringUtils.toTen(10));
        assertEquals("33", StringUtils.toTen(33));
    }

    @Test
    public void storageFileSpansAndReceivedBytes() throws Exception {
        assertEquals(new File(Environment.getExternalStorageDirectory(), "a.png"), GUtils.newStorageFile("a.png"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // In the text, 9 sits at index 7 and 7 at index 2. Only one span is expected, starting at
        // 7, so of the three strings only "9分" is coloured and the absent "8" adds nothing.
        SpannableStringBuilder text = StringUtils.getSpannableStringBuilder(activity, "中奖7注，冠军9分", R.color.red, "9分", "7注", "8");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(7, text.getSpanStart(spans[0]));
        // Fifty reads followed by no open handle on a path ending in /net/dev show that each read
        // closes the file it opened.
        for (int i = 0; i < 50; i++) {
            NetUtils.getTotalReceivedBytes();
        }
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()).toString().endsWith("/net/dev") ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        assertEquals(0, open);
    }

    @Test
    public void urlsJoinWithOneSlashAndOneSeparatorAndKeepGivenKeys() {
        String base = NetUtils.getBaseURL();
        // Leading slashes collapse to one and surrounding spaces are trimmed, so the join never
        // doubles or loses the separator.
        assertEquals(base + "/a/b.html", NetUtils.URL("//a/b.html"));
        assertEquals(base + "/a.html?x=1", NetUtils.URL(" a.html?x=1 "));
        assertEquals(base, NetUtils.URL(""));
        HashMap<String, String> params = new HashMap<String, String>();
        assertEquals(base, NetUtils.URL("/tools", params));
        params.put("p", "1");
        // Trailing question marks on the path shrink to the single ? placed before the parameters.
        assertEquals(base + "/tools?p=1", NetUtils.URL("/tools??", params));
        params.put("q", "2");
        String two = NetUtils.URL("tools", params);
        // HashMap iteration order is not fixed, so either order of the two pairs is accepted.
        assertTrue(two, two.equals(base + "/tools?p=1&q=2") || two.equals(base + "/tools?q=2&p=1"));

        assertEquals("", ValueUtils.getUrlFlag(""));
        assertEquals("?", ValueUtils.getUrlFlag("a.html"));
        assertEquals("&", ValueUtils.getUrlFlag("a.html?x=1"));
        assertEquals("", NetUtils.URLex(""));
        // Keys the caller already gave (love, rt) keep their values; the other keys are appended
        // after them with &.
        assertEquals(base + "/x.html?love=1&rt=5&platform=android&appcode=20160622&appflag=appflag_ssq&channel="
                + UMengUtil.UMENGCHANNEL, NetUtils.URLex("/x.html?love=1&rt=5"));
        String added = NetUtils.URLex("gonglue.html");
        // When love and rt are missing, love=688 comes first after the path and rt, a run of
        // digits, goes last.
        assertTrue(added, added.matches(java.util.regex.Pattern.quote(base + "/gonglue.html?love=688&platform=android&appcode=20160622&")
                + "appflag=appflag_ssq&channel=.*&rt=\\d+"));
    }

    @Test
    public void drawDaysPerLotteryTodayAndTomorrow() {
        long monday = 1463371200000L; // 2016-05-16 12:00 in China, a Monday
        String[] keys = {"shuangseqiu", "daletou", "qixingcai", "qilecai"};
        // One character per weekday from Monday; for shuangseqiu, 0101001 means Tuesday, Thursday
        // and Sunday.
        String[] days = {"0101001", "1010010", "0100101", "1010100"}; // Monday to Sunday
        for (int k = 0; k < keys.length; k++) {
            for (int d = 0; d < 7; d++) {
                long t = monday + d * 24 * 3600 * 1000L;
                assertEquals(keys[k] + d, days[k].charAt(d) == '1', LotteryUtils.isOpenToday(keys[k], t));
                // Tomorrow reads the next character, so Sunday (d=6) wraps round to Monday's entry
                // at index 0.
                assertEquals(keys[k] + d, days[k].charAt((d + 1) % 7) == '1', LotteryUtils.isOpenTomorrow(keys[k], t));
            }
        }
        // Both calls must be false: fucai3d is not open on this Monday, and an empty key is never
        // open tomorrow.
        assertFalse(LotteryUtils.isOpenToday("fucai3d", monday) || LotteryUtils.isOpenTomorrow("", monday));
    }

    @Test
    public void checkUpdateToastsAndOpensTheMarketOnlyAsAsked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 20160701 is newer than the app's code 20160622, so both runs report an update; only the
        // run with market on starts the market screen.
        server.setLatestVersion("appflag_ssq", 20160701);
        assertTrue(checkUpdate(activity, true, true).contains("新版本发布啦"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.syteza.cocos.android.ssq", market.getDataString());
        assertTrue(checkUpdate(activity, false, false).contains("新版本发布啦"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the latest version equal to the app's code, a silent check shows nothing and a
        // tipped check says the app is current.
        server.setLatestVersion("appflag_ssq", 20160622);
        assertNull(checkUpdate(activity, false, false));
        assertTrue(checkUpdate(activity, true, false).contains("已经是最新版本啦"));
        // A failed reply splits the same way: no toast without tip, and a failure toast with it.
        server.fail("/checkupdate");
        assertNull(checkUpdate(activity, false, false));
        assertTrue(checkUpdate(activity, true, false).contains("未更新成功"));
    }

    /** The last toast the check showed, or null. */
    private String checkUpdate(Activity activity, boolean tip, boolean market) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        // The target count is fixed before the call, so the wait ends on this check's own request
        // rather than an earlier one.
        final int n = server.count("/checkupdate") + 1;
        GUtils.checkUpdate(activity, tip, market);
        waitFor(() -> server.count("/checkupdate") == n);
        settle();
        // A tipped check is allowed one toast of its own, so its result counts only when a further
        // toast appears. For example, with 3 toasts shown before the call, a tipped check needs at
        // least 5.
        return ShadowToast.shownToastCount() > toasts + (tip ? 1 : 0) ? lastToast() : null;
    }
}
