/*
 * Clicks every tile and every lottery entry on the trend screen and checks where each leads, using
 * next for native screens and nextPage for the address of the web page that gets opened.
 */
package com.syteza.cocos.android.ssq;

import android.widget.GridView;

import com.syteza.cocos.ScreensTestBase;
import com.syteza.cocos.activities.ActivityFeedback;
import com.syteza.cocos.activities.ActivityNineRing;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ActivityTrendSSQ (registered; no screen of the app starts it). */
public class TrendSSQTest extends ScreensTestBase {
    private static final String HOST = "http://www.service-host.example/";

    @Test
    public void trendToolsAndLotteriesOpenTheirPages() {
        ActivityTrendSSQ trend = start(ActivityTrendSSQ.class);
        GridView grid = (GridView) trend.findViewById(R.id.grid_layout);
        // Tiles in grid order; the null fourth tile opens the nine-ring screen natively, while the
        // other eight open pages on the service host with this app's lottery key and the love=688
        // parameter.
        String[] pages = {"trends", "trends_feature", "trends_blue", null, "jiangen", "meihuazhen", "lanqiufangzhen", "scan", "mannel"};
        assertEquals(9, grid.getChildCount());
        for (int i = 0; i < pages.length; i++) {
            grid.getChildAt(i).performClick();
            if (pages[i] == null) {
                next(trend, ActivityNineRing.class);
            } else {
                // Only the start of each address is checked, because an rt= parameter follows it.
                assertTrue(nextPage(trend).startsWith(HOST + pages[i] + ".html?lotterykey=shuangseqiu&love=688&rt="));
            }
        }
        click(trend, "双色球走势图");
        // This app's own lottery entry leads to an outside host, unlike the six other lotteries
        // below, which use the service host's trends page with their own key.
        assertTrue(nextPage(trend).startsWith("http://taobao.cjcp.com.cn/cjwssq/index.php?"));
        String[] keys = {"daletou", "fucai3d", "pailie3", "pailie5", "qixingcai", "qilecai"};
        String[] names = {"大乐透", "福彩3D", "排列三", "排列五", "七星彩", "七乐彩"};
        for (int i = 0; i < keys.length; i++) {
            click(trend, names[i] + "走势图");
            assertTrue(nextPage(trend).startsWith(HOST + "trends.html?lotterykey=" + keys[i] + "&love=688"));
        }
        // The settings button opens the feedback screen.
        trend.findViewById(R.id.btn_set0).performClick();
        next(trend, ActivityFeedback.class);
    }
}
