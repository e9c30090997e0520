/*
 * Tests the main lottery screen ActivitySSQNew through the ScreensTestBase helpers. mainScreen
 * starts the screen; the first-run test uses mainScreen(1) and the fifth-launch test
 * mainScreen(5). server answers the app's requests, counts them, and can be made to garble or fail
 * a path. Each test clicks one part of the screen, such as the tool grids, lucky numbers, banners,
 * popups or header buttons, and checks the request sent or the intent started. Replies arrive off
 * the main thread, so assertions first waitFor a condition and then run the clock with idle or
 * settle.
 */
package com.syteza.cocos.android.ssq;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.syteza.cocos.ScreensTestBase;
import com.syteza.cocos.activities.ActivityLottery;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.activities.ActivityZone;
import com.syteza.cocos.core.ToolItem;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.widgets.BannerView;
import com.syteza.cocos.widgets.CommonDialog;
import com.syteza.cocos.widgets.ImgDialog;
import com.syteza.cocos.widgets.NetImg;
import com.syteza.cocos.widgets.NumberView;
import com.syteza.cocos.widgets.NumsView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen ActivitySSQNew. */
public class MainScreenTest extends ScreensTestBase {
    /**
     * Origin expected in every page URL. Most pages are compared by prefix because their trailing
     * parameters vary.
     */
    private static final String HOST = "http://www.service-host.example";

    @Test
    public void fixedToolsOpenTheirPages() {
        ActivitySSQNew main = mainScreen(2);
        GridView grid = (GridView) main.findViewById(R.id.grid_layout);
        // The fixed tools in grid order: the child at position i must open pages[i], so reordering
        // the tools means reordering this array.
        String[] pages = {"/opens.html?", "/cp688.html?", "/predictionlist.html?love=688", "/predictions.html?lotterykey=shuangseqiu",
                "/pks.html?love=688", "/hotgo.html?love=688"};
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < pages.length; i++) {
            grid.getChildAt(i).performClick();
            assertTrue(nextPage(main).startsWith(HOST + pages[i]));
        }
    }

    @Test
    public void serverToolsFillTheSecondGridAndBadRepliesLeaveItUnchanged() throws Exception {
        ActivitySSQNew main = mainScreen(2);
        final GridView grid = (GridView) main.findViewById(R.id.grid_layout1);
        // The second grid is filled from the server's reply, so the test waits for the adapter to
        // fill and then idles so the grid lays out children before they are read.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        idle(100);
        // The server's icon-only entry (no title, no url) is dropped.
        assertEquals("双色球资讯|中奖查询|冷热分析|", text(grid));
        // The tools request is scoped by the lottery key.
        assertEquals("shuangseqiu", server.last("/tools").params.get("lotterykey"));
        // The second server tool opens its page with the standard platform parameters appended.
        grid.getChildAt(1).performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/prize.html?love=688&platform=android"));

        // Each new main screen sends one more tools request. Waiting for the count to reach 2 and
        // then 3 ties each empty-adapter check to the garbled and then the failed reply, not to an
        // earlier good one.
        server.garble("/tools");
        final GridView garbled = (GridView) mainScreen(1).findViewById(R.id.grid_layout1);
        waitFor(() -> server.count("/tools") == 2);
        settle();
        assertEquals(0, garbled.getAdapter().getCount());
        server.fail("/tools");
        final GridView failed = (GridView) mainScreen(1).findViewById(R.id.grid_layout1);
        waitFor(() -> server.count("/tools") == 3);
        settle();
        assertEquals(0, failed.getAdapter().getCount());
    }

    @Test
    public void luckyNumbersRedrawOpenTheirDnaPageAndTheThirdDrawOpensHots() {
        ActivitySSQNew main = mainScreen(2);
        NumsView nums = (NumsView) main.findViewById(R.id.lucky_nums);
        // The first draw is already on screen when the screen starts, and its numbers are embedded
        // in the page URL that a click on the NumsView opens.
        String first = checkDraw(nums);
        nums.performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/dna.html?love=688&lotterykey=shuangseqiu&nums=" + first + "&"));
        // The first redraw, the second draw overall, opens nothing.
        main.findViewById(R.id.btn_lucky_change).performClick();
        checkDraw(nums);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The second redraw, the third draw overall, also starts a web screen for the hots page.
        main.findViewById(R.id.btn_lucky_change).performClick();
        checkDraw(nums);
        Intent hots = next(main, ActivityWeb.class);
        // The page's title and URL travel as these intent extras.
        assertEquals("精品推荐", hots.getStringExtra("ik_title"));
        assertTrue(hots.getStringExtra("ik_url").startsWith(HOST + "/hots.html?love=688"));
    }

    /** Six distinct red 01-33 ascending and one blue 01-16; returns them comma-joined. */
    private static String checkDraw(NumsView nums) {
        ArrayList<NumberView> balls = nums.getSubItems();
        assertEquals(7, balls.size());
        assertEquals(7, nums.getChildCount());
        StringBuilder sb = new StringBuilder();
        // last starts at 0, so the first red only has to be at least 1. Each later red must exceed
        // the one before it, which proves both ascending order and no duplicates.
        int last = 0;
        for (int i = 0; i < 7; i++) {
            String s = balls.get(i).getText().toString();
            int n = Integer.parseInt(s);
            // Numbers are zero-padded to two digits, e.g. 7 shows as "07"; parseInt above accepts
            // the leading zero.
            assertEquals(2, s.length());
            // Indexes 0-5 are reds capped at 33. Index 6 is the blue, from 1 to 16, checked on its
            // own range and not against the reds.
            assertTrue(s, i < 6 ? n > last && n <= 33 : n >= 1 && n <= 16);
            last = n;
            // A comma goes before every element but the first, giving e.g. "03,11,14,20,27,31,09".
            sb.append(i > 0 ? "," : "").append(s);
        }
        return sb.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, so the grids reach below the screen
    public void bannersShowRotateAndOpenTheirPages() throws Exception {
        ActivitySSQNew main = mainScreen(2);
        final ImageView img = (ImageView) ((ViewGroup) main.findViewById(R.id.ad_layout)).getChildAt(0);
        waitFor(() -> img.getDrawable() != null);
        idle(100);
        // Even with real text sizes, the first banner must be visible at the top of the unscrolled
        // page.
        assertEquals(0, main.findViewById(R.id.scroll_view).getScrollY());
        assertTrue(img.getGlobalVisibleRect(new Rect()));
        // The first load asks for place "0", and only the first banner's image is fetched before
        // any turn.
        assertEquals("0", server.last("/banner").params.get("posflag"));
        assertEquals(1, server.count("/img/banner_ssq.png"));
        img.performClick();
        Intent page = next(main, ActivityWeb.class);
        assertEquals("双色球开奖直播", page.getStringExtra("ik_title"));
        assertEquals(HOST + "/live.html", page.getStringExtra("ik_url"));
        // After 5 s the banner turns: the next image is fetched exactly once, and a click then
        // opens that banner's page instead of the live page.
        idle(5000);
        waitFor(() -> server.count("/img/banner_gift.png") == 1);
        img.performClick();
        assertEquals(HOST + "/hots.html", nextPage(main));
    }

    @Test
    public void bannersLoadedAgainTurnEvery5sAndStopWithTheScreen() throws Exception {
        final List<Long> handled = Collections.synchronizedList(new ArrayList<Long>()); // clock times of banner answers
        // Records the clock time at which each banner reply finishes. Under Robolectric,
        // SystemClock follows the looper clock that idle advances, so reload can time the 5 s turn
        // from these values.
        NetUtils.getRQ().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("/banner?")) {
                handled.add(SystemClock.uptimeMillis());
            }
        });
        ActivitySSQNew main = mainScreen(2);
        BannerView banners = (BannerView) main.findViewById(R.id.ad_layout);
        ImageView img = (ImageView) banners.getChildAt(0);
        // Waits for the automatic first load, so that reload's expected counts start from 1.
        waitFor(() -> handled.size() == 1);
        // Loaded again, as on a refresh: the first banner shows for the next 5 s.
        reload(banners, "0", handled);
        // Exactly 5 s after the reload's reply, the first banner's page still opens, so the reload
        // restarted the rotation rather than letting an earlier timer turn it.
        img.performClick();
        assertEquals(HOST + "/live.html", nextPage(main));
        // A place with no banners while a turn is due, then banners again; the view leaves the window.
        reload(banners, "2", handled);
        reload(banners, "0", handled);
        ((ViewGroup) banners.getParent()).removeView(banners);
        // Once the view is detached, 5 more seconds must not turn the banner, so the first
        // banner's page still opens.
        idle(5000);
        img.performClick();
        assertEquals(HOST + "/live.html", nextPage(main));
    }

    /** Loads the banners again and runs the clock until 5 s after their answer. */
    private void reload(BannerView banners, String posFlag, final List<Long> handled) throws Exception {
        // The number of banner replies expected after this load, so the wait ends on this load's
        // reply and not an earlier one.
        final int count = handled.size() + 1;
        banners.loadBanners(banners.getContext(), "shuangseqiu", posFlag);
        waitFor(() -> handled.size() == count);
        // Idles from now until the reply time plus 5000 ms; e.g. a reply at 12000 with the clock
        // at 12040 gives idle(4960).
        idle(handled.get(count - 1) + 5000 - SystemClock.uptimeMillis());
    }

    @Test
    public void imagesLoadingTogetherLandInTheirOwnViews() throws Exception {
        ActivitySSQNew main = mainScreen(2);
        final NetImg banner = (NetImg) ((ViewGroup) main.findViewById(R.id.ad_layout)).getChildAt(0);
        // A popup image and a banner image load at the same time. Each view must end up with its
        // own bitmap, and the two are told apart by their widths, 30 and 64.
        ImgDialog pop = ImgDialog.newImgDialogImgPop(main, HOST + "/img/pop_hots.png?together", "", true);
        banner.loadImg(HOST + "/img/banner_news.png?together");
        final ImageView popImg = (ImageView) pop.findViewById(R.id.img_view);
        waitFor(() -> width(popImg) == 30 && width(banner) == 64);
    }

    /**
     * Returns 0 while there is no drawable or only a non-bitmap one, so the wait keeps polling
     * until both bitmaps arrive.
     */
    private static int width(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void firstRunShowsTheGuidePopupThenTheServersPopup() throws Exception {
        ActivitySSQNew main = mainScreen(1);
        // On a first run the guide popup shows at once; clicking its image opens the guide page
        // and dismisses it.
        final Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ImgDialog && guide.isShowing());
        guide.findViewById(R.id.img_view).performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/gonglue.html?love=688&platform=android"));
        assertFalse(guide.isShowing());
        // No popup request is made while the guide shows. Only after 3 s does a different dialog
        // appear, and its image opens the hots page.
        assertEquals(0, server.count("/pops"));
        idle(3000);
        waitFor(() -> ShadowDialog.getLatestDialog() != guide);
        final ImageView img = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_view);
        waitFor(() -> img.getDrawable() != null);
        img.performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/hots.html?love=688"));
    }

    @Test
    public void fifthLaunchAsksForRatingAndOfflineStartToasts() throws Exception {
        // On the fifth launch no dialog shows at start. After 3 s the rating dialog appears, and
        // its OK button starts the market page for this package.
        ActivitySSQNew main = mainScreen(5);
        assertNull(ShadowDialog.getLatestDialog());
        idle(3000);
        CommonDialog rating = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(rating.getWindow().getDecorView()).contains("★ ★ ★ ★ ★"));
        rating.findViewById(R.id.btn_ok).performClick();
        assertEquals("market://details?id=com.syteza.cocos.android.ssq",
                shadowOf(main).getNextStartedActivity().getDataString());
        // In the same launch as the rating dialog, no popup request is sent.
        settle();
        assertEquals(0, server.count("/pops"));

        // Offline, the 3 s step shows a toast and still requests no popups.
        offline();
        mainScreen(1);
        idle(3000);
        assertTrue(lastToast().contains("请联网加载最新内容"));
        assertEquals(0, server.count("/pops"));
    }

    @Test
    public void headerButtonsOpenTheirScreensAndBackTwiceLeaves() {
        ActivitySSQNew main = mainScreen(2);
        // btn_more and btn_more0 both open settings. The gift and tool buttons open web pages, and
        // icon0 and btn_zui both open the same page.
        main.findViewById(R.id.btn_more).performClick();
        next(main, ActivitySettingsSSQ.class);
        main.findViewById(R.id.btn_more0).performClick();
        next(main, ActivitySettingsSSQ.class);
        main.findViewById(R.id.btn_more1).performClick();
        next(main, ActivityZone.class);
        main.findViewById(R.id.btn_gift).performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/cp688.html?"));
        main.findViewById(R.id.btn_tool).performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/opens.html?"));
        main.findViewById(R.id.icon0).performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/mcq.html?love=688"));
        main.findViewById(R.id.btn_zui).performClick();
        assertTrue(nextPage(main).startsWith(HOST + "/mcq.html?love=688"));
        main.findViewById(R.id.lucky_left).performClick();
        next(main, ActivityLottery.class);

        // The first back only shows a toast.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(lastToast().contains("再按一次退出"));
        // After 1600 ms the next back counts as a first press again and only toasts; the third,
        // right after it, finishes the screen.
        idle(1600);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startChecksForUpdatesSilently() throws Exception {
        ActivitySSQNew main = mainScreen(2);
        // The update check sends the app flag and code; with nothing newer on the server, no toast
        // appears.
        waitForRequest("/checkupdate");
        assertEquals("appflag_ssq", server.last("/checkupdate").params.get("appflag"));
        assertEquals("20160622", server.last("/checkupdate").params.get("appcode"));
        settle();
        assertNull(lastToast());

        // When the server reports a higher code, a new start shows a toast but opens no market
        // page by itself.
        server.setLatestVersion("appflag_ssq", 20160701);
        main = mainScreen(1);
        waitFor(() -> lastToast() != null);
        assertTrue(lastToast().contains("新版本发布啦"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void toolAdapterPadsTheLastRowWithInertCells() {
        ActivitySSQNew main = start(ActivitySSQNew.class);
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.grid_layout);
        ArrayList<ToolItem> items = new ArrayList<ToolItem>();
        for (int i = 0; i < 5; i++) {
            items.add(new ToolItem(R.drawable.ic_pk, "工具" + i, ToolItem.TT_PK));
        }
        // setData pads the passed list itself with nulls up to a multiple of the column count: 5
        // items with 3 columns become 6, so items.get(5) is null.
        ActivitySSQNew.ToolAdapter adapter = main.new ToolAdapter();
        adapter.setData(items, 3);
        assertEquals(6, adapter.getCount());
        assertNull(items.get(5));
        // A padding cell hides its text and takes no clicks, while a real cell keeps its listener.
        View pad = adapter.getView(5, null, grid);
        assertEquals(View.INVISIBLE, pad.findViewById(R.id.des).getVisibility());
        assertFalse(pad.hasOnClickListeners());
        assertTrue(adapter.getView(4, null, grid).hasOnClickListeners());
        // The list already holds 6 entries, a multiple of 2, so it stays 6; with 4 columns two
        // more nulls make 8.
        adapter.setData(items, 2);
        assertEquals(6, adapter.getCount());
        adapter.setData(items, 4);
        assertEquals(8, adapter.getCount());
    }
}
