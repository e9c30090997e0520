/*
 * Opens the lottery list from the lucky-number title of the main SSQ screen. For five lotteries in
 * order, it checks the draw-day flag beside each name and the rules page that each one opens. It
 * then checks that the two ten-minute lotteries are listed. The expected flags come from
 * LotteryUtils on each run, so the test holds on any weekday.
 */
package com.syteza.cocos.activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.ScreensTestBase;
import com.syteza.cocos.android.ssq.ActivitySSQNew;
import com.syteza.cocos.utils.LotteryUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityLottery, as the main screen's lucky-number title opens it. */
public class ActivityLotteryTest extends ScreensTestBase {

    @Test
    public void listsLotteriesWithTheirDrawDayFlagsAndOpensTheirRules() {
        ActivitySSQNew main = mainScreen(2);
        main.findViewById(com.syteza.cocos.android.ssq.R.id.lucky_left).performClick();
        ActivityLottery lottery = follow(main, ActivityLottery.class);
        String[] keys = {"shuangseqiu", "daletou", "qixingcai", "qilecai", "fucai3d"};
        String[] names = {"双色球", "大乐透", "七星彩", "七乐彩", "福彩3D"};
        for (int i = 0; i < keys.length; i++) {
            // The fifth entry, 福彩3D, always carries the daily flag; the others show the today
            // flag, otherwise the tomorrow flag, otherwise none, written as 0.
            int flag = i == 4 ? R.drawable.ic_open_day : LotteryUtils.isOpenToday(keys[i]) ? R.drawable.ic_open_today
                    : LotteryUtils.isOpenTomorrow(keys[i]) ? R.drawable.ic_open_tomorrow : 0;
            // Climbs from the text view holding the name up to the first ancestor that contains
            // the subtitle, since the name may be nested inside the row.
            View row = (View) find(lottery.getWindow().getDecorView(), names[i]).getParent();
            while (row.findViewById(R.id.item_subtitle) == null) {
                row = (View) row.getParent();
            }
            // Index 2 of the compound drawables is the right-hand one, and a missing drawable is
            // compared as 0.
            Drawable shown = ((TextView) row.findViewById(R.id.item_subtitle)).getCompoundDrawables()[2];
            assertEquals(names[i], flag, shown == null ? 0 : shadowOf(shown).getCreatedFromResId());
            click(lottery, names[i]);
            // The rules URL is built from the lottery key, so for daletou it ends in
            // ruledaletou.html?love=688 after the fixed prefix.
            assertTrue(nextPage(lottery).startsWith("http://www.service-host.example/rule/rule" + keys[i] + ".html?love=688"));
        }
        // the fourth section: both ten-minute lotteries are listed
        for (String name : new String[] {"快3", "11选5"}) {
            assertNotNull(name, find(lottery.getWindow().getDecorView(), name));
        }
    }
}
