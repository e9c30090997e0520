/*
 * Walks the library's own front screens under Robolectric against the stub server. It covers the
 * launcher welcome screen and the index with its draw-day flags and lucky numbers. It also covers
 * each lottery's home grid and the draw-results feed with its error, empty and offline cases. The
 * trend list, its padding adapter, settings and help follow. Small helpers read titles, toasts and
 * grid cells and consume the next started intent, so each step clicks a view and checks which
 * screen or URL came next.
 */
package com.syteza.cocos.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.widgets.ArticleItem;
import com.syteza.cocos.widgets.NumberView;
import com.syteza.cocos.widgets.NumsView;
import com.syteza.cocos.widgets.SectionItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's own front (彩票688), from WelcomeActivity on. */
public class FrontTest extends TestBase {

    /**
     * A bare key-down event, which is all the screens' onKeyDown handlers are given here.
     */
    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    /** The latest toast's words. */
    private static String toast() {
        String t = lastToast();
        // lastToast() returns text with '|' separators, as the expected strings elsewhere show;
        // removing them and trimming leaves the bare words, and null stays null when no toast was
        // shown.
        return t == null ? null : t.replace("|", "").trim();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titlebar_title)).getText().toString();
    }

    /** Taps the grid cell showing that name. */
    private static void tapCell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cells are matched on their whole text, the name plus the trailing '|' that text()
            // adds, so a name that is only a prefix of another cell's name does not match.
            if (text(grid.getChildAt(i)).equals(name + "|")) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        // Fails instead of passing silently when no laid-out cell shows that name.
        throw new AssertionError("no cell " + name);
    }

    private static String nextUrl(Activity from) {
        // Consumes the next started intent, so a later call sees only what was started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("ik_url");
    }

    @Test
    public void welcomeIsALauncherAndOpensIndex() {
        // Asks the package manager for this package's launcher activities and expects
        // WelcomeActivity among them.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)
                .toString().contains(WelcomeActivity.class.getName()));

        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Nothing starts at once; after 500 ms of idle time the index opens and the welcome screen
        // finishes.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(500);
        follow(welcome, ActivityIndex.class);
        assertTrue(welcome.isFinishing());
        // Back and Menu both skip the wait: onKeyDown consumes the key and the index opens without
        // idling.
        for (int code : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
            welcome = start(WelcomeActivity.class);
            assertTrue(welcome.onKeyDown(code, key(code)));
            follow(welcome, ActivityIndex.class);
        }
    }

    @Test
    public void indexShowsFlagsLuckyNumbersAndOpensEachLottery() {
        ActivityIndex index = start(ActivityIndex.class);
        // today (T), tomorrow (M), daily (D) or no flag per weekday in GMT+8, Sunday first
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // DAY_OF_WEEK is 1 for Sunday, so day runs from 0 to 6 and indexes the pattern strings. On
        // a Tuesday (3 minus 1 is 2), 双色球's 'TMTMT-M' gives 'T', the today flag.
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        String[][] lotteries = {{"双色球", "shuangseqiu", "TMTMT-M"}, {"大乐透", "daletou", "MTMT-MT"},
                {"福彩3D", "fucai3d", "DDDDDDD"}, {"排列三", "pailie3", "DDDDDDD"}, {"排列五", "pailie5", "DDDDDDD"},
                {"七星彩", "qixingcai", "TMT-MTM"}, {"七乐彩", "qilecai", "MTMTMT-"}};
        for (String[] l : lotteries) {
            SectionItem row = (SectionItem) section(index.getWindow().getDecorView(), l[0]);
            android.graphics.drawable.Drawable flag = row.getSubtitleView().getCompoundDrawables()[2];
            // indexOf maps T, M and D to 0, 1 and 2 and '-' to -1, and -1 is compared against a
            // missing drawable, which is also turned into -1.
            int want = "TMD".indexOf(l[2].charAt(day));
            int[] flags = {R.drawable.ic_open_today, R.drawable.ic_open_tomorrow, R.drawable.ic_open_day};
            assertEquals(l[0], want < 0 ? -1 : flags[want], flag == null ? -1 : shadowOf(flag).getCreatedFromResId());
            row.performClick();
            // Every row opens the lottery home with its own key, and consuming the intent keeps
            // the rows from seeing each other's.
            Intent next = shadowOf(index).getNextStartedActivity();
            assertEquals(ActivityLotteryHome.class.getName(), next.getComponent().getClassName());
            assertEquals(l[1], next.getStringExtra("ik_lottery_key"));
        }

        NumsView lucky = (NumsView) index.findViewById(R.id.lucky_nums);
        java.util.Set<String> draws = new java.util.HashSet<String>();
        // Three draws are checked, with the change button pressed between them. Each holds six
        // reds from 1 to 33 and one blue from 1 to 16.
        for (int draw = 0; draw < 3; draw++) {
            draws.add(text(lucky));
            List<NumberView> balls = lucky.getSubItems();
            assertEquals(7, balls.size());
            for (int i = 0; i < 7; i++) {
                int n = Integer.parseInt(balls.get(i).getText().toString());
                assertTrue(n >= 1 && n <= (i < 6 ? 33 : 16));
                // Only reds 2 to 6 must rise over their predecessor; the first red and the blue at
                // index 6 are not compared.
                assertTrue(i == 0 || i == 6 || n > Integer.parseInt(balls.get(i - 1).getText().toString()));
            }
            index.findViewById(R.id.btn_lucky_change).performClick();
        }
        // The three draw texts must not all be the same.
        assertTrue(draws.size() > 1);

        index.findViewById(R.id.btn_gift).performClick();
        assertTrue(nextUrl(index).contains("/hots.html?love=688"));
        index.findViewById(R.id.btn_more).performClick();
        follow(index, ActivitySettings.class);

        // One Back only warns. After 1600 ms the warning has lapsed, so the next Back warns again.
        // Only a second Back straight after it finishes the screen.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        idle(1600);
        index.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK));
        assertFalse(index.isFinishing());
        index.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK));
        assertTrue(index.isFinishing());
    }

    @Test
    public void lotteryHomeNamesItsLotteryAndPassesTheKeyOn() {
        ActivityIndex index = start(ActivityIndex.class);
        section(index.getWindow().getDecorView(), "七星彩").performClick();
        ActivityLotteryHome home = follow(index, ActivityLotteryHome.class);
        assertEquals("七星彩", title(home));
        GridView grid = (GridView) home.findViewById(R.id.grid_layout);
        assertEquals(12, grid.getAdapter().getCount());
        // The twelve cells are checked in order through their concatenated texts.
        assertEquals("开奖结果|资讯 · 技巧|选号过滤|走势分析|预测推荐|雷达扫描|预测排行榜|号码基因|开奖直播|中奖对比|投注倾向|奖金计算|", text(grid));

        // The opened screens are titled with 七星彩, which shows the key picked on the index was
        // carried on by the home grid.
        tapCell(grid, "开奖结果");
        assertEquals("七星彩开奖结果", title(follow(home, ActivityOpennumsSomeone.class)));
        tapCell(grid, "走势分析");
        assertEquals("七星彩走势图", title(follow(home, ActivityTrendList.class)));
        home.findViewById(R.id.btn_set0).performClick();
        assertTrue(nextUrl(home).contains("/hots.html?love=688"));
    }

    @Test
    public void opennumsLoadsTheFeedAndExpandsOneRowAtATime() throws Exception {
        // The key is given directly, so the results screen loads daletou without going through the
        // index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOpennumsSomeone.class)
                .putExtra("ik_lottery_key", "daletou");
        ActivityOpennumsSomeone opens = start(ActivityOpennumsSomeone.class, intent);
        final ListView list = (ListView) opens.findViewById(R.id.list_view);
        // Rows come from the stub feed asynchronously, and the short idle lets the list lay out
        // its children before they are read.
        waitFor(() -> list.getAdapter().getCount() > 0);
        idle(100);
        assertEquals(8, list.getAdapter().getCount());
        // The request carries today's date in the default zone as eight digits, yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                server.last("/ws/GetTopDataList.php").params.get("top_time"));
        // The first row reads as an issue label followed by seven two-digit numbers, each piece
        // ending in '|'.
        assertTrue(text(list.getChildAt(0)).matches("第\\d+期\\|(\\d\\d\\|){7}"));

        // Each pair is {row tapped, row expected open}. Row 0 opens. Row 2 opens and closes row 0.
        // Row 2 again closes, so -1 means none is open. Then row 1 opens.
        int[][] taps = {{0, 0}, {2, 2}, {2, -1}, {1, 1}};
        for (int[] tap : taps) {
            list.getChildAt(tap[0]).findViewById(R.id.layout_open).performClick();
            idle(100);
            for (int row = 0; row < 3; row++) {
                View child = list.getChildAt(row);
                // Only the expected row shows its details and selects its arrow; every other row
                // of the first three stays closed.
                assertEquals(row == tap[1], child.findViewById(R.id.layout_infos).getVisibility() == View.VISIBLE);
                assertEquals(row == tap[1], child.findViewById(R.id.flag_goto).isSelected());
            }
        }

        opens.findViewById(R.id.btn_set0).performClick();
        follow(opens, ActivityTrendList.class);
    }

    @Test
    public void opennumsFeedErrorAndOffline() throws Exception {
        // A failing feed ends in the error toast.
        server.fail("/ws/GetTopDataList.php");
        start(ActivityOpennumsSomeone.class);
        waitFor(() -> "获取开奖结果出错了, 请稍后重试".equals(toast()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next screen refuses at once. It toasts and shows the same
        // words in its empty view. After idling, the stub still has only the one request from the
        // failed run.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityOpennumsSomeone opens = start(ActivityOpennumsSomeone.class);
        assertEquals("请联网后重试", toast());
        assertEquals("请联网后重试|", text(opens.findViewById(R.id.list_empty)));
        idle(1000);
        assertEquals(1, server.count("/ws/GetTopDataList.php"));
    }

    @Test
    public void opennumsEmptyOrBrokenFeedShowsTheError() throws Exception {
        // The first pass gets an empty answer and the second, after garble(), a broken one. Both
        // give the error toast and leave the progress dialog dismissed.
        server.empty("/ws/GetTopDataList.php");
        for (int i = 0; i < 2; i++) {
            ActivityOpennumsSomeone opens = start(ActivityOpennumsSomeone.class);
            waitToast("获取开奖结果出错了, 请稍后重试");
            idle(400);
            assertFalse(opens.mProgressDialog.isShowing());
            server.garble("/ws/GetTopDataList.php");
        }
    }

    @Test
    public void trendListShowsElevenChartsInTwoColumns() {
        ActivityTrendList trend = start(ActivityTrendList.class);
        GridView grid = (GridView) trend.findViewById(R.id.grid_layout);
        // Eleven charts are shown in two columns.
        assertEquals(2, grid.getNumColumns());
        assertEquals("双色球走势图", title(trend));
        assertEquals("基本走势|奇偶分布|质合分布|大小分布|红球遗漏|蓝球遗漏|蓝中上红|九转连环|五行分布|红球和值|红球尾数|", text(grid));
        trend.findViewById(R.id.btn_set0).performClick();
        follow(trend, ActivityFeedback.class);
    }

    @Test
    public void trendAdapterPadsTheLastRow() {
        ActivityTrendList trend = start(ActivityTrendList.class);
        GridView grid = (GridView) trend.findViewById(R.id.grid_layout);
        // Eleven items in two columns are padded to twelve; the twelfth is a null item whose view
        // is invisible.
        assertEquals(12, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(11));
        assertEquals(View.INVISIBLE, grid.getChildAt(11).findViewById(R.id.item_view).getVisibility());

        // Each case is {items, columns, expected count}: 11 in 3 pads to 12, 12 in 3 stays 12, 10
        // in 4 pads to 12, and 1 in 1 stays 1. The count is rounded up to a multiple of the
        // columns.
        int[][] cases = {{11, 3, 12}, {12, 3, 12}, {10, 4, 12}, {1, 1, 1}};
        for (int[] c : cases) {
            ArrayList<ActivityTrendList.TrendItem> items = new ArrayList<ActivityTrendList.TrendItem>();
            for (int i = 0; i < c[0]; i++) {
                items.add(new ActivityTrendList.TrendItem("t" + i));
            }
            // TrendAdapter is an inner class, so it is created on the trend screen instance.
            ActivityTrendList.TrendAdapter adapter = trend.new TrendAdapter();
            adapter.setData(items, c[1]);
            assertEquals(c[2], adapter.getCount());
            // setData pads the given list itself, so its size equals the count, and the last real
            // item keeps its place and name.
            assertEquals(c[2], items.size());
            assertEquals("t" + (c[0] - 1), ((ActivityTrendList.TrendItem) adapter.getItem(c[0] - 1)).mName);
        }
    }

    @Test
    public void settingsRowsFooterAndUpdateMessage() {
        ActivitySettings settings = start(ActivitySettings.class);
        View root = settings.getWindow().getDecorView();
        assertEquals("更多精彩", title(settings));

        // Rows answer in four ways: a toast, a share intent, a web URL or another screen, and
        // three rows lead to the same feedback screen.
        section(root, "支持开发者").performClick();
        assertEquals("亲口告诉朋友吧! ^.^ 谢谢!", toast());
        section(root, "关于我们").performClick();
        assertTrue(toast().startsWith("示例网站"));
        section(root, "分享给好友").performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("最专业的彩票应用!", share.getStringExtra(Intent.EXTRA_TEXT));
        section(root, "优惠活动").performClick();
        assertTrue(nextUrl(settings).contains("/hots.html?love=688"));
        for (String row : new String[] {"精品推荐", "建议 · 反馈 · 私聊", "全民投票"}) {
            section(root, row).performClick();
            follow(settings, ActivityFeedback.class);
        }
        section(root, "问题解答").performClick();
        follow(settings, ActivityHelp.class);

        // With activity checking on, Robolectric fails starts that no activity resolves. So the
        // QQ, Weibo and WeChat rows show the error toast. Checking is turned off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String row : new String[] {"QQ群聊", "官方微博", "微信公众号"}) {
            section(root, row).performClick();
            assertEquals("加群出错了请稍后重试", toast());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        SectionItem update = (SectionItem) section(root, "检查更新升级");
        assertEquals("当前版本V8.1.3", update.getSubtitleView().getText().toString());
        update.performClick();
        // The update check shows a dialog at once; about 1500 ms later it closes with the
        // up-to-date toast.
        idle(10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(1490);
        assertEquals("已经是最新版本啦!", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each footer button passes its title and raw resource id to the description screen, and
        // the ids are compared as strings.
        String[][] footer = {{"免责声明", "" + R.raw.mianzeshengming}, {"隐私政策", "" + R.raw.yinsizhengce},
                {"许可说明", "" + R.raw.xukeshuoming}};
        int[] ids = {R.id.btn_mianze, R.id.btn_yinsi, R.id.btn_xuke};
        for (int i = 0; i < 3; i++) {
            assertEquals(footer[i][0], ((TextView) settings.findViewById(ids[i])).getText().toString());
            settings.findViewById(ids[i]).performClick();
            ActivityDes des = follow(settings, ActivityDes.class);
            assertEquals(footer[i][0], des.getIntent().getStringExtra("ik_title"));
            assertEquals(footer[i][1], "" + des.getIntent().getIntExtra("ik_des_rawid", 0));
        }
    }

    @Test
    public void helpShowsFaqTogglesItemsAndOpensFeedback() {
        ActivityHelp help = start(ActivityHelp.class);
        assertEquals("常见问题解答", title(help));
        ViewGroup contents = (ViewGroup) help.findViewById(R.id.help_contents);
        // Two FAQ items both start expanded; clicking the first collapses and then reopens it
        // without touching the second.
        assertEquals(2, contents.getChildCount());
        ArticleItem first = (ArticleItem) contents.getChildAt(0);
        assertTrue(text(first).contains("怎么购买彩票？|目前国家已经全面禁止通过互联网形式购买和销售彩票"));
        assertTrue(first.isItemSelected());
        first.performClick();
        assertFalse(first.isItemSelected());
        first.performClick();
        assertTrue(first.isItemSelected());
        assertTrue(((ArticleItem) contents.getChildAt(1)).isItemSelected());
        help.findViewById(R.id.btn_set0).performClick();
        follow(help, ActivityFeedback.class);
    }
}
