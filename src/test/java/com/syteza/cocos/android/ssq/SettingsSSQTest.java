/*
 * Tests the settings screen and the help screen, both reached by clicking through from the main
 * screen. click(screen, text) presses the row with that label. Each test checks what results: a
 * page URL, a started activity and its extras, a dialog, a toast or a market intent. The
 * update-check test runs three checks in a row against the same server, so it orders the server
 * changes and clock runs to keep each round's outcome apart.
 */
package com.syteza.cocos.android.ssq;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.cocos.ScreensTestBase;
import com.syteza.cocos.activities.ActivityDes;
import com.syteza.cocos.activities.ActivityFeedback;
import com.syteza.cocos.widgets.ArticleItem;
import com.syteza.cocos.widgets.ProcessDialog;
import com.syteza.cocos.widgets.ShareDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivitySettingsSSQ and ActivityHelpSSQ. */
public class SettingsSSQTest extends ScreensTestBase {
    private static final String HOST = "http://www.service-host.example";
    /**
     * Market link for this package, expected from the support row and from an update check that
     * finds a newer version.
     */
    private static final String MARKET = "market://details?id=com.syteza.cocos.android.ssq";

    /**
     * Settings is opened by the main screen's button and started from the intent that screen sent,
     * not built on its own.
     */
    private static ActivitySettingsSSQ settings() {
        ActivitySSQNew main = mainScreen(2);
        main.findViewById(R.id.btn_more0).performClick();
        return follow(main, ActivitySettingsSSQ.class);
    }

    @Test
    public void rowsAndFooterOpenTheirPagesAndScreens() {
        ActivitySettingsSSQ s = settings();
        click(s, "优惠活动");
        assertTrue(nextPage(s).startsWith(HOST + "/hots.html?love=688&platform=android"));
        click(s, "微信公众号");
        assertTrue(nextPage(s).startsWith(HOST + "/guidewxgzh.html?love=688"));
        click(s, "[ 赚钱 ]");
        assertTrue(nextPage(s).startsWith(HOST + "/getmore.html?love=688"));
        click(s, "建议·反馈·私聊");
        next(s, ActivityFeedback.class);
        click(s, "问题解答");
        next(s, ActivityHelpSSQ.class);
        // Footer labels and their raw text resources, paired by index; ActivityDes receives both
        // as intent extras.
        String[] footer = {"免责声明", "隐私政策", "许可说明"};
        int[] raws = {R.raw.mianzeshengming, R.raw.yinsizhengce, R.raw.xukeshuoming};
        for (int i = 0; i < footer.length; i++) {
            click(s, footer[i]);
            Intent des = next(s, ActivityDes.class);
            assertEquals(footer[i], des.getStringExtra("ik_title"));
            assertEquals(raws[i], des.getIntExtra("ik_des_rawid", 0));
        }
    }

    @Test
    public void rowsActInPlace() {
        ActivitySettingsSSQ s = settings();
        click(s, "支持开发者");
        // This row starts the market intent directly, with no dialog first.
        assertEquals(MARKET, shadowOf(s).getNextStartedActivity().getDataString());
        click(s, "分享给好友");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        click(s, "新版特性");
        String devnew = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(devnew, devnew.startsWith("新版特性|") && devnew.contains("新增九转连环图"));
        click(s, "关于我们");
        assertTrue(lastToast().contains("彩票688网"));
        click(s, "QQ群聊");
        assertTrue(shadowOf(s).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        // Once checkActivities is on, starting an intent with no matching activity throws, and the
        // row shows a toast instead of opening the group link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(s, "QQ群聊");
        assertTrue(lastToast().contains("加群出错了"));
    }

    @Test
    public void updateCheckShowsProgressThenItsOutcome() throws Exception {
        ActivitySettingsSSQ s = settings();
        // Expected toasts in round order: no newer version, a newer version, then a failed
        // request.
        String[] toasts = {"已经是最新版本啦", "新版本发布啦", "未更新成功"};
        for (int i = 0; i < toasts.length; i++) {
            if (i == 1) {
                server.setLatestVersion("appflag_ssq", 20160701);
            } else if (i == 2) {
                server.fail("/checkupdate");
            }
            // n is the request count that this round's check will reach, so the wait below ends on
            // this round's reply.
            final int n = server.count("/checkupdate") + 1;
            // The former check's 3.5 s cap on the dialog has run out.
            idle(3600);
            click(s, "检查更新升级");
            idle(10);
            Dialog progress = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The settings screen's own, not one the main screen behind it may show.
                boolean own = ((android.content.ContextWrapper) d.getContext()).getBaseContext() == s;
                // The last matching dialog wins, because dialogs from earlier rounds stay in the
                // shown list.
                progress = d instanceof ProcessDialog && own ? d : progress;
            }
            // An answer is handled 1250 ms after it comes; an error at once.
            assertTrue("check " + i, progress.isShowing() || i == 2);
            // settle followed by idle(1300) runs past the 1250 ms delay, so the outcome's toast
            // has been shown and the progress dialog closed.
            waitFor(() -> server.count("/checkupdate") == n);
            settle();
            idle(1300);
            assertTrue(lastToast(), lastToast().contains(toasts[i]));
            assertFalse(progress.isShowing());
            Intent market = shadowOf(s).getNextStartedActivity();
            // Only the newer-version round starts the market page; the other rounds start nothing.
            assertEquals(i == 1 ? MARKET : null, market == null ? null : market.getDataString());
        }
    }

    @Test
    public void helpItemsToggleAndScrollIntoViewAndFeedbackOpens() {
        ActivitySettingsSSQ s = settings();
        click(s, "问题解答");
        ActivityHelpSSQ help = follow(s, ActivityHelpSSQ.class);
        ViewGroup items = (ViewGroup) help.findViewById(R.id.help_contents);
        // There are six help items, and the last one starts expanded; each click toggles it.
        assertEquals(6, items.getChildCount());
        ArticleItem last = (ArticleItem) items.getChildAt(5);
        assertTrue(last.isItemSelected());
        last.performClick();
        assertFalse(last.isItemSelected());
        last.performClick();
        assertTrue(last.isItemSelected());
        // The smooth scroll moves as frames are drawn.
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms, about a second of drawing, give the smooth scroll time to finish.
        for (int i = 0; i < 60; i++) {
            idle(16);
            help.getWindow().getDecorView().draw(new Canvas(frame));
        }
        View scroll = help.findViewById(R.id.scroll_contents);
        // The scroll stops when the last item's bottom meets the viewport's bottom edge, so
        // scrollY equals that bottom minus the viewport height.
        assertEquals(last.getBottom() - scroll.getHeight(), scroll.getScrollY());
        // The help screen's btn_set0 opens the feedback screen.
        help.findViewById(R.id.btn_set0).performClick();
        next(help, ActivityFeedback.class);
    }
}
