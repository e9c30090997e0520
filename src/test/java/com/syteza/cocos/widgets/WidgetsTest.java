/*
 * Checks each widget through the calls its callers make. The widgets are image blocks and their
 * viewer; selection, pay, image, progress and common dialogs; toasts; segment and tab strips;
 * drawn badges, dots, bars and rings; number pickers; section rows; and the light view that draws
 * on its own thread. Drawing is checked by giving views a Drawn canvas that records each circle,
 * text, rect and round rect with its paint colour, so positions and colours can be compared
 * without reading pixels. draw() lays a view out at a fixed size before drawing, and
 * CommingLightView gets a SurfaceHolder proxy whose lockCanvas returns a recording canvas.
 */
package com.syteza.cocos.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syteza.cocos.R;
import com.syteza.cocos.TestBase;
import com.syteza.cocos.activities.ActivityLottery;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.core.AnimationRotate;
import com.syteza.cocos.core.ExUrl;
import com.syteza.cocos.utils.CommonToast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's widgets, each through the calls it offers to callers. */
public class WidgetsTest extends TestBase {
    /**
     * A fresh, fully set-up activity before each test; it is every widget's context and the place
     * to read started screens from.
     */
    private Activity host;

    @Before
    public void host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What a widget drew: kind, text, position and the paint's colour at that moment. */
    record Op(String kind, String text, float x, float y, float x2, float y2, int color) {
    }

    /** A canvas that notes what is drawn on it. */
    static class Drawn extends Canvas {
        /**
         * Synchronized because CommingLightView draws from its own thread while the test reads.
         */
        final List<Op> ops = Collections.synchronizedList(new ArrayList<Op>());

        Drawn() {
            // A small real bitmap gives the base Canvas something to draw on; only the notes made
            // by the overrides are read.
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }

        List<Op> of(String kind) {
            List<Op> list = new ArrayList<>();
            // Iterates over a copy, so a draw thread that is still adding ops cannot break the
            // loop.
            for (Op op : new ArrayList<>(ops)) {
                if (op.kind.equals(kind)) {
                    list.add(op);
                }
            }
            return list;
        }

        @Override
        public void drawCircle(float x, float y, float r, Paint p) {
            // Circles store the radius in x2 and the paint's alpha in y2, which the dot checks
            // read back as alpha.
            ops.add(new Op("circle", null, x, y, r, p.getAlpha(), p.getColor()));
        }

        @Override
        public void drawText(String t, float x, float y, Paint p) {
            // Text stores its size in x2, and y2 is unused.
            ops.add(new Op("text", t, x, y, p.getTextSize(), 0, p.getColor()));
        }

        @Override
        public void drawRect(float l, float t, float r, float b, Paint p) {
            ops.add(new Op("rect", null, l, t, r, b, p.getColor()));
        }

        @Override
        public void drawRect(RectF rect, Paint p) {
            // Forwarded so both rect forms are recorded once, under rect.
            drawRect(rect.left, rect.top, rect.right, rect.bottom, p);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint p) {
            ops.add(new Op("round", null, rect.left, rect.top, rect.right, rect.bottom, p.getColor()));
        }
    }

    private static Drawn draw(View view, int width, int height) {
        // Layout params, then exact measure specs, then layout, so the view draws at exactly width
        // by height.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Drawn canvas = new Drawn();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void imgsBlockShowsThumbnailsOpensViewerAndDeletes() throws Exception {
        final List<Object> deleted = new ArrayList<>();
        ImgsBlock block = new ImgsBlock(host);
        block.mNeedDeleteBtn = true;
        block.mThumbnailSuffix = "?w=120";
        // Deletions arrive as messages on the main looper, and obj holds the index of the removed
        // image.
        block.setMsgHandler(new Handler(Looper.getMainLooper(), msg -> deleted.add(msg.obj)));
        block.addSubItems("www.service-host.example/img/banner_ssq.png", "http://www.service-host.example/img/banner_news.png",
                "www.service-host.example/img/banner_gift.png");
        host.setContentView(block);
        // The thumbnail suffix ?w=120 is appended to each address, so the server sees w=120 on the
        // third image.
        waitFor(() -> server.count("/img/banner_gift.png") == 1);
        assertEquals("120", server.last("/img/banner_gift.png").params.get("w"));

        // Delete the first; the gift image is then the second and opens the viewer on its page.
        block.getChildAt(1).performClick();
        // Lets the delete message reach the handler before the check.
        idle(0);
        assertEquals(Arrays.asList(0), deleted);
        assertEquals(2, block.getSubItems().size());
        // Index 1 is now the gift image, so the viewer opens on page 1 and the tip reads 2 of 2.
        block.getSubItem(1).performClick();
        ImgsWindow window = (ImgsWindow) ShadowDialog.getLatestDialog();
        // Lets the viewer build its pages before they are looked up by tag.
        idle(100);
        ViewGroup layout = (ViewGroup) window.findViewById(R.id.images_layout);
        ViewPager pager = (ViewPager) layout.getChildAt(0);
        TextView tip = (TextView) layout.getChildAt(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(" 2 / 2 ", tip.getText().toString());
        assertEquals("http://www.service-host.example/img/banner_gift.png", ((NetImg) pager.findViewWithTag(1)).mUrl);
        // Paging updates the tip.
        pager.setCurrentItem(0);
        assertEquals(" 1 / 2 ", tip.getText().toString());
        Drawn drawn = draw(tip, 200, 40);
        assertEquals(0x44999999, drawn.of("round").get(0).color());
        // A tap on a page closes the viewer.
        pager.findViewWithTag(0).performClick();
        assertFalse(window.isShowing());

        // The delete button of the image now last removes it.
        block.getChildAt(3).performClick();
        idle(0);
        // Removing the last of the two remaining images reports index 1.
        assertEquals(Arrays.asList(0, 1), deleted);
        assertEquals(1, block.getSubItems().size());
    }

    @Test
    public void imagesKeepHttpsAddressesAndEachGetsItsOwnDefault() throws Exception {
        String https = "https://www.service-host.example/img/banner_ssq.png";
        ImgsBlock block = new ImgsBlock(host);
        block.addSubItems(https);
        // https addresses pass through unchanged, both in the block and in the viewer.
        assertEquals(https, ((NetImg) block.getSubItem(0)).mUrl);
        block.getSubItem(0).performClick();
        idle(100);
        ViewGroup layout = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.images_layout);
        assertEquals(https, ((NetImg) ((ViewPager) layout.getChildAt(0)).findViewWithTag(0)).mUrl);

        // Two views loading together: the missing image's view shows its own default.
        final NetImg head = new NetImg(host);
        final NetImg other = new NetImg(host);
        head.loadImg("http://www.service-host.example/img/head_none.png", R.drawable.img_default);
        other.loadImg("http://www.service-host.example/img/banner_gift.png");
        waitFor(() -> head.getDrawable() != null && other.getDrawable() != null);
        // The missing image falls back to the default passed to its own loadImg call.
        assertEquals(R.drawable.img_default, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void selectionPayAndCommonDialogs() {
        SelectionDialog selection = SelectionDialog.newSimpleDialog(host, "竞猜", "");
        selection.setCompetitionSelections(new ArrayList<>(Arrays.asList(new ExUrl("欧洲杯", "http://www.service-host.example/euro.html"))));
        // The title and the single competition row are the only texts the dialog shows.
        assertEquals("竞猜|欧洲杯|", text(selection.getWindow().getDecorView()));
        ((LinearLayout) selection.findViewById(R.id.list_layout)).getChildAt(0).performClick();
        // Picking a row opens the web screen for its URL and closes the dialog.
        assertEquals(ActivityWeb.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(selection.isShowing());

        final List<String> paid = new ArrayList<>();
        PayDialog pay = PayDialog.newPayDialog(host, "购买", "<b>6元</b>一次", "", false);
        // Options set to GONE drop out of the shown text, and the bold tag in the description is
        // shown as plain text.
        pay.setPayWeixin(View.VISIBLE, v -> paid.add("weixin"));
        pay.setPayZhifubao(View.GONE, null);
        pay.setPayCard(View.GONE, null);
        pay.setPayCoin(View.VISIBLE, v -> paid.add("coin"));
        assertEquals("购买|6元一次|微信支付|金币支付|", text(pay.getWindow().getDecorView()));
        // With weixin and coin shown, line_1 is visible and line_2 is hidden.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.line_1).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.line_2).getVisibility());
        pay.findViewById(R.id.layout_weixin).performClick();
        assertEquals(Arrays.asList("weixin"), paid);
        // The user cannot cancel the pay dialog.
        assertFalse(shadowOf(pay).isCancelable());

        // The font tag renders away and leaves 今晚开奖; the dialog is not cancelable and closes on
        // its OK button.
        CommonDialog common = CommonDialog.newSimpleDialog(host, "提示", "<font color=red>今晚</font>开奖", true, "", "知道了", false);
        assertEquals("提示|今晚开奖|知道了|", text(common.getWindow().getDecorView()));
        assertFalse(shadowOf(common).isCancelable());
        common.findViewById(R.id.btn_ok).performClick();
        assertFalse(common.isShowing());
    }

    @Test
    public void imgProcessDialogsAndToasts() {
        ImgDialog pop = ImgDialog.newImgDialogImgPop(host, R.drawable.show_pop_gonglue, "http://www.service-host.example/hots.html", true);
        // With its last argument true, the pop shows a close button.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.btn_close).getVisibility());
        pop.findViewById(R.id.img_view).performClick();
        // Tapping the image opens a web screen whose ik_url starts with the given page, and the
        // dialog then closes.
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("ik_url").startsWith("http://www.service-host.example/hots.html"));
        assertFalse(pop.isShowing());
        ImgDialog closable = ImgDialog.newImgDialogWithClose(host, R.drawable.show_pop_gonglue, true);
        closable.findViewById(R.id.btn_close).performClick();
        assertFalse(closable.isShowing());

        final List<String> dismissed = new ArrayList<>();
        ProcessDialog progress = ProcessDialog.newProcessDialog(host, false, d -> dismissed.add("dismissed"));
        progress.setDes("正在支付", View.VISIBLE);
        progress.show();
        assertEquals("正在支付|", text(progress.getWindow().getDecorView()));
        // The spinner repeats without end while it is shown, and a touch outside does not close
        // the dialog.
        assertEquals(Animation.INFINITE, progress.findViewById(R.id.process_circle).getAnimation().getRepeatCount());
        assertFalse(shadowOf(progress).isCancelableOnTouchOutside());
        progress.dismiss();
        // The dismiss listener runs on the looper, so the looper is drained before the check.
        idle(0);
        assertEquals(Arrays.asList("dismissed"), dismissed);

        // Empty text shows no toast and returns null.
        assertNull(CommonToast.show(host, ""));
        CommonToast.showLong(host, "已复制", "到剪贴板");
        // Two lines, shown here joined by |, with long duration.
        assertEquals("已复制|到剪贴板|", lastToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // An empty second line is left out, and the WeChat toast sits at the top right.
        CommonToast.showToastForWeixin(host, "已分享", "", false);
        assertEquals("已分享|", lastToast());
        assertEquals(Gravity.TOP | Gravity.RIGHT, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void segmentLayoutAndTabStripSelectOne() {
        final List<Integer> segments = new ArrayList<>();
        SegmentLayout segment = new SegmentLayout(host);
        segment.addSubItems(host, "红球", "蓝球", "全部");
        segment.setSegmentSelectionListener(segments::add);
        segment.getSubItem(1).performClick();
        // 5 is outside the three segments, so the listener is not called and the selection stays
        // on 1.
        segment.setSelectSome(5);
        assertEquals(Arrays.asList(1), segments);
        assertTrue(segment.isSelected(1));
        assertFalse(segment.isSelected(0) || segment.isSelected(2));
        // At 300 by 100, each segment is 100 wide; the one fill in the pressed colour must lie
        // within the middle third, with its left edge near 105 and its right edge near 195.
        Drawn drawn = draw(segment, 300, 100);
        List<Op> pressed = new ArrayList<>();
        for (Op op : drawn.ops) {
            if (op.color() == segment.mBgColorPressed) {
                pressed.add(op);
            }
        }
        assertEquals(1, pressed.size());
        assertEquals(105, pressed.get(0).x(), 5);
        assertEquals(195, pressed.get(0).x2(), 5);

        final List<String> tabs = new ArrayList<>();
        TabStrip strip = new TabStrip(host);
        // Reported as now<old: setting the titles selects tab 0 from -1, and then the click
        // selects 2.
        strip.setOnTabSelectedListener((now, old) -> tabs.add(now + "<" + old));
        strip.setTabTitles(new ArrayList<>(Arrays.asList("双色球", "大乐透", "福彩3D")));
        strip.mTabStripEntryList.get(2).performClick();
        assertEquals(Arrays.asList("0<-1", "2<0"), tabs);
        assertEquals(2, strip.getCurrentSelectedTabIndex());
        assertTrue(strip.mTabStripEntryList.get(2).isSelected());
        assertFalse(strip.mTabStripEntryList.get(0).isSelected());
        // Unselected tabs are dimmed to 0.8 alpha.
        assertEquals(0.8f, strip.mTabStripEntryList.get(0).getAlpha(), 0.01f);
    }

    @Test
    public void drawnWidgetsShowTheirValues() throws Exception {
        TipNumber badge = new TipNumber(host);
        badge.setText("3");
        badge.mBgColor = Color.RED;
        // The badge's round background takes mBgColor, and empty text draws no background at all.
        assertEquals(Color.RED, draw(badge, 60, 40).of("round").get(0).color());
        badge.setText("");
        assertTrue(draw(badge, 60, 40).of("round").isEmpty());

        PointsView points = new PointsView(host);
        // Five dots, with index 2 as the current one.
        points.setSomeone(5, 2);
        List<Op> dots = draw(points, 500, 100).of("circle");
        assertEquals(5, dots.size());
        for (int i = 0; i < 5; i++) {
            // y2 holds the alpha: 255 for the current dot and mAlpha for the rest, with the dots
            // laid out left to right.
            assertEquals(i == 2 ? 255 : points.mAlpha, (int) dots.get(i).y2());
            assertTrue(i == 0 || dots.get(i).x() > dots.get(i - 1).x());
        }

        QingxiangView bars = new QingxiangView(host);
        // shuangseqiu gives 11 red bars and 11 blue bars, drawn red first.
        bars.setInfos("shuangseqiu", 20);
        Drawn drawn = draw(bars, 600, 200);
        List<Op> rects = drawn.of("rect");
        assertEquals(22, rects.size());
        for (int i = 0; i < 22; i++) {
            QingxiangView.QingxiangItem item = bars.mItems.get(i / 11).mItems.get(i % 11);
            // Each bar's top follows 20 + 180 × (1 − value/3000) within half a pixel: a value of
            // 1500 gives 110, and a value of 0 gives 200.
            assertEquals(20 + 180 * (1 - item.mValue / 3000f), rects.get(i).y(), 0.5f);
            int color = rects.get(i).color();
            // Red bars use one of the two red colours and blue bars one of the two blue ones; the
            // i-th text drawn is the i-th bar's number.
            assertTrue(i < 11 ? color == bars.mColorRed0 || color == bars.mColorRed1 : color == bars.mColorBlue0 || color == bars.mColorBlue1);
            assertEquals(item.mNum, drawn.of("text").get(i).text());
        }

        // The surface is the host's: it gives the view a canvas to draw each frame on.
        final Drawn frames = new Drawn();
        final List<String> light = Collections.synchronizedList(new ArrayList<String>());
        CommingLightView lights = new CommingLightView(host);
        // Gives the view a 400 by 300 surface size before its holder is swapped for the proxy.
        shadowOf(lights).getFakeSurfaceHolder().emitSurfaceChanged(0, 400, 300);
        // Every method except lockCanvas returns null, so unlocking and posting do nothing.
        lights.mSurfaceHolder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? frames : null);
        lights.mLightListener = new CommingLightView.LightListener() {
            public void onLightStart() {
                light.add("start");
            }

            public void onLightEnded() {
                light.add("end");
            }
        };
        // Spaces around a string are trimmed before it is drawn.
        lights.addLightStrings(new String[] {" 中奖 ", "大吉"}, true);
        lights.newStartLighting();
        waitFor(() -> light.contains("end"));
        assertEquals(Arrays.asList("start", "end"), light);
        HashSet<String> texts = new HashSet<>();
        for (Op op : frames.of("text")) {
            texts.add(op.text());
        }
        assertEquals(new HashSet<>(Arrays.asList("中奖", "大吉")), texts);
        Op first = frames.of("text").get(0);
        // The first text lands inside the box spanning x 80–220 and y 50–250 of the 400 by 300
        // surface.
        assertTrue(first.x() >= 80 && first.x() < 220 && first.y() >= 50 && first.y() < 250);
        // Strings that have finished lighting are removed from the list.
        assertTrue(lights.mLightStrings.isEmpty());
    }

    @Test
    public void numsViewCapsSelectionPicksAtRandomAndSpins() {
        final List<Integer> picked = new ArrayList<>();
        NumsView nums = NumsView.newSelectionNumsView(host);
        // Numbers 1 to 33, so index i shows i + 1.
        nums.initWithLotteryNums(1, 33, true);
        nums.setSelectionListener((nv, index) -> picked.add(index));
        // At most three picks: once three are held, the other numbers are disabled, while the
        // picked ones stay enabled so they can be undone.
        nums.setSelectAmountMax(3);
        for (int i : new int[] {0, 5, 32}) {
            nums.getNumberByIndex(i).performClick();
        }
        assertEquals(Arrays.asList(1, 6, 33), nums.getSelectNums());
        assertFalse(nums.getNumberByIndex(1).isEnabled());
        assertTrue(nums.getNumberByIndex(0).isEnabled());
        // Clicking a picked number drops it and re-enables the rest.
        nums.getNumberByIndex(5).performClick();
        assertEquals(Arrays.asList(1, 33), nums.getSelectNums());
        assertTrue(nums.getNumberByIndex(1).isEnabled());
        // The listener hears every click by index, including the click that deselects 5.
        assertEquals(Arrays.asList(0, 5, 32, 5), picked);

        nums.setSelectAmountMax(33);
        nums.randSelectSome(6);
        List<Integer> lucky = nums.getSelectNums();
        assertEquals(6, new HashSet<>(lucky).size());
        assertTrue(lucky.get(0) >= 1 && lucky.get(5) <= 33);
        // Asking for 34 of 33 numbers leaves the previous pick as it was.
        nums.randSelectSome(34);
        assertEquals(lucky, nums.getSelectNums());

        // Every number gets a 2500 ms AnimationRotate that keeps its end state.
        nums.applyRotationAnimation(1);
        idle(0);
        for (NumberView number : nums.getSubItems()) {
            Animation spin = number.getAnimation();
            assertTrue(spin instanceof AnimationRotate);
            assertEquals(2500, spin.getDuration());
            assertTrue(spin.getFillAfter());
        }
    }

    @Test
    public void nineRingBlockOrdersNumbersByModeAndMarksChosen() {
        // The first nine numbers drawn for each mode; the order depends on mFlag.
        String[] centreAndFirstRing = {"01,02,03,04,05,06,07,08,09", "09,07,30,02,18,25,24,10,22",
                "17,07,22,23,18,27,32,01,06", "33,13,21,11,27,07,17,01,31"};
        int[] modes = {1, 9, 17, 33};
        for (int m = 0; m < modes.length; m++) {
            NineRingBlock block = new NineRingBlock(host);
            block.mFlag = modes[m];
            block.setNums(new String[] {"07", "33"});
            List<String> order = new ArrayList<>();
            HashSet<String> marked = new HashSet<>();
            // Even at 0 by 0, all 33 numbers are still drawn.
            for (Op op : draw(block, 0, 0).of("text")) {
                // Two-character texts are the numbers, and any other text is skipped.
                if (op.text().length() == 2) {
                    order.add(op.text());
                    // Chosen numbers are drawn in white.
                    if (op.color() == Color.WHITE) {
                        marked.add(op.text());
                    }
                }
            }
            assertEquals(33, new HashSet<>(order).size());
            assertEquals(centreAndFirstRing[m], String.join(",", order.subList(0, 9)));
            assertEquals(new HashSet<>(Arrays.asList("07", "33")), marked);
        }
    }

    @Test
    public void sectionLayoutListsItemsThatOpenTheirScreens() {
        final List<String> clicked = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("ik_lottery_key", "shuangseqiu");
        SectionLayout section = SectionLayout.newSectionLayout(host, "开奖");
        // The first row opens ActivityLottery with the bundle as extras, and the second row runs
        // its own click listener.
        SectionItem lottery = SectionItem.newSectionItem(host, "开奖日历", "今日开奖", R.drawable.ic_open_today, "3个", ActivityLottery.class, args);
        SectionItem msg = SectionItem.newSectionItemEx(host, "消息", "", 0, v -> clicked.add("消息"));
        section.addSubItems(lottery, msg);
        assertEquals("开奖|开奖日历|今日开奖|3个|消息||", text(section));
        // The row with an icon and info shows its divider; the plain row hides both divider and
        // icon and stacks its title vertically.
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.item_line).getVisibility());
        assertEquals(View.GONE, msg.findViewById(R.id.item_line).getVisibility());
        assertEquals(View.GONE, msg.findViewById(R.id.item_icon).getVisibility());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) msg.findViewById(R.id.item_title_layout)).getOrientation());
        lottery.performClick();
        assertEquals("shuangseqiu", shadowOf(host).getNextStartedActivity().getStringExtra("ik_lottery_key"));
        msg.performClick();
        assertEquals(Arrays.asList("消息"), clicked);
    }

    // Widgets rebuilt, reselected, remeasured and redrawn the way their callers may do it.

    @Test
    public void rebuiltWidgetsKeepOnlyTheirNewPartsAndChoices() {
        // newPointsView returns a view set to five dots, with index 2 current and the two colours
        // given.
        PointsView points = new PointsView(host).newPointsView(host, 5, 2, 0, Color.RED, Color.BLACK);
        assertEquals(2, points.mCurIndex);
        assertEquals(Color.RED, points.mPointColor);
        assertEquals(Color.BLACK, points.mBgColor);

        SegmentLayout segment = new SegmentLayout(host);
        segment.addSubItems(host, "红球", "蓝球", "全部");
        // removeSubItems clears the old segments, so only the two new ones remain.
        segment.removeSubItems();
        segment.addSubItems(host, "单", "双");
        assertEquals(2, segment.getChildCount());

        TabStrip strip = new TabStrip(host);
        strip.setTabTitles(new ArrayList<>(Arrays.asList("双色球", "大乐透")));
        // A negative index is ignored, and tab 0 stays selected.
        strip.setSelectedIndex(-1);
        assertEquals(0, strip.getCurrentSelectedTabIndex());

        NumsView nums = NumsView.newSelectionNumsView(host);
        nums.initWithLotteryNums(1, 3, true);
        nums.addSubDesItems(NumsView.newDesText(host, "热"), NumsView.newDesText(host, "冷"), NumsView.newDesText(host, "温"));
        nums.setNeedShowDes(true);
        // Drawing with descriptions shown and then removing them leaves only the three number
        // views.
        draw(nums, 300, 200);
        nums.removeAllDes();
        assertEquals(3, nums.getChildCount());
    }

    /** The host's surface: hands out the canvas for each frame and notes the calls. */
    private static SurfaceHolder surface(final Canvas canvas, final List<String> calls) {
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> {
                    // calls may be null when the test needs no call log.
                    if (calls != null) {
                        calls.add(method.getName());
                    }
                    return method.getName().equals("lockCanvas") ? canvas : null;
                });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, and alpha kept as the device's paint keeps it
    public void badgeFitsItsNewTextAndLightsFadeInAndFreeTheSurface() throws Exception {
        TipNumber badge = new TipNumber(host);
        badge.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // In point style, one character measures as a square, while eight characters widen the
        // badge past its height.
        badge.mIsPointStyle = true;
        badge.setText("8");
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        badge.measure(any, any);
        assertEquals(badge.getMeasuredHeight(), badge.getMeasuredWidth());
        badge.setText("88888888");
        badge.measure(any, any);
        assertTrue(badge.getMeasuredWidth() > badge.getMeasuredHeight());

        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        Drawn frames = new Drawn();
        CommingLightView lights = new CommingLightView(host);
        lights.mSurfaceHolder = surface(frames, calls);
        lights.addLightStrings(new String[] {"中奖"}, true);
        lights.mLightStrings.get(0).setRandSpeed(0, 0, 15, 1);
        lights.newStartLighting();
        // Waits for the draw thread to finish, since the lighting ends on its own here.
        lights.mDrawThread.join(10000);
        // Only the fade is checked: text alpha never drops from one frame to the next, and it ends
        // fully opaque.
        List<Op> texts = frames.of("text");
        assertEquals(255, Color.alpha(texts.get(texts.size() - 1).color()));
        for (int i = 1; i < texts.size(); i++) {
            assertTrue(Color.alpha(texts.get(i).color()) >= Color.alpha(texts.get(i - 1).color()));
        }
        // Every locked canvas is posted back, so the surface is never left locked.
        assertEquals(Collections.frequency(calls, "lockCanvas"), Collections.frequency(calls, "unlockCanvasAndPost"));
    }

    @Test
    public void lightViewDrawsOnOneThreadAndListAtATime() throws Exception {
        final CommingLightView lights = new CommingLightView(host);
        lights.mSurfaceHolder = surface(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), null);
        lights.addLightStrings(new String[] {"中奖"}, true);
        lights.mLightStrings.get(0).setRandSpeed(0, 0, 0, 0); // shown until stopped
        lights.newStartLighting();
        // A second start must stop the first draw thread within two seconds.
        Thread first = lights.mDrawThread;
        lights.newStartLighting();
        first.join(2000);
        // Read before destroy, so only the restart can account for the first thread having
        // stopped.
        boolean firstStopped = !first.isAlive();
        // destroy stops the remaining thread before the second part reuses the view.
        lights.destroy();
        assertTrue(firstStopped);

        // Strings given on the main thread while a frame is drawn wait for that frame.
        final AtomicBoolean adding = new AtomicBoolean(), added = new AtomicBoolean();
        Drawn frames = new Drawn() {
            @Override
            public void drawText(String t, float x, float y, Paint p) {
                super.drawText(t, x, y, p);
                // Becomes true once a 大吉 frame is drawn, and never goes back.
                added.compareAndSet(false, "大吉".equals(t));
                // Only the first drawn text starts the adding thread.
                if (adding.compareAndSet(false, true)) {
                    Thread main = new Thread(() -> lights.addLightStrings(new String[] {"大吉"}, true));
                    main.start();
                    try {
                        // A bounded wait: if adding blocks until this frame ends, the draw thread
                        // goes on after 300 ms instead of locking up.
                        main.join(300);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        lights.mSurfaceHolder = surface(frames, null);
        // 200 strings keep the lighting running long enough for the added one to be drawn.
        String[] many = new String[200];
        Arrays.fill(many, "中奖");
        lights.addLightStrings(many, true);
        lights.newStartLighting();
        // The string added during a frame must be drawn by the same running thread.
        waitFor(added::get);
        lights.destroy();
    }
}
