/*
 * Pins pure helpers against fixed inputs: the lottery name chosen for each key, the TimeUtil
 * format patterns on a GMT+8 device, and weekday names that must come out in GMT+8 even when the
 * device runs in UTC. Tests that change the JVM's default zone rely on the @After hook to put the
 * saved zone back.
 */
package com.syteza.cocos.utils;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The rules the front's screens rest on: lottery names per key, time formats and weekdays. */
public class LotteryTimeRulesTest {
    /** 2016-01-01 00:30:05 in GMT+8, a Friday (still Thursday in UTC). */
    private static final long NEW_YEAR = 1451579405000L;
    /**
     * Read when JUnit builds the instance, which it does once per test, so it holds the zone in
     * force before that test changed it.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, a zone set by one test would leak into every later test in the same JVM.
        TimeZone.setDefault(mZone);
    }

    @Test
    public void lotteryNameFollowsTheKey() {
        String[][] names = {{"shuangseqiu", "双色球"}, {"daletou", "大乐透"}, {"fucai3d", "福彩3D"},
                {"pailie3", "排列三"}, {"pailie5", "排列五"}, {"qixingcai", "七星彩"}, {"qilecai", "七乐彩"},
                {"caipiao", "彩票"}, {null, "双色球"}};
        for (String[] n : names) {
            // The key doubles as the failure message; a null key must fall back to the same name
            // as shuangseqiu.
            assertEquals(n[0], n[1], LotteryUtils.getLotteryName(n[0]));
        }
    }

    @Test
    public void formatsOnAGmt8Device() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals("20160101", TimeUtil.format(NEW_YEAR, "yyyyMMdd"));
        assertEquals("2016-01-01 00:30:05", TimeUtil.format(NEW_YEAR));
        assertEquals("2016-01-01", TimeUtil.formatYMD(NEW_YEAR));
        assertEquals("2016.01.01 00:30", TimeUtil.formatYMDHM(NEW_YEAR));
        assertEquals("01.01 00:30", TimeUtil.formatMDHM(NEW_YEAR));
        assertEquals("30:05", TimeUtil.formatMS(NEW_YEAR));
        assertEquals("00:30", TimeUtil.formatHM(NEW_YEAR));
        assertEquals("01月01日 00:30", TimeUtil.formatMDHMChinese(NEW_YEAR));
        assertEquals("2016年01月01日", TimeUtil.formatYMDChinese(NEW_YEAR));
        assertEquals("2016年01月01日 00:30", TimeUtil.formatYMDHMChinese(NEW_YEAR));
        assertEquals("2016-01-01 周五", TimeUtil.formatYMDWeek(NEW_YEAR));
    }

    @Test
    public void weekDayIsTakenInGmt8WhateverTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("五", TimeUtil.getWeekDay(NEW_YEAR, null));
        assertEquals("周五", TimeUtil.getWeekDayZhou(NEW_YEAR));
        assertEquals("星期五", TimeUtil.getWeekDayXingqi(NEW_YEAR));
        // 00:30 of Saturday 2016-01-02 through Friday 2016-01-08, and the last second of the Friday
        String week = "";
        // Each step adds TimeUtil.TIME_DAY, and the expected string holds only if that is one day:
        // Saturday, then Sunday, through the next Friday.
        for (int d = 1; d <= 7; d++) {
            week += TimeUtil.getWeekDay(NEW_YEAR + d * TimeUtil.TIME_DAY, "");
        }
        assertEquals("六日一二三四五", week);
        // NEW_YEAR sits 1805000 ms (00:30:05) past midnight, so adding one day and subtracting
        // 1805001 ms lands on 23:59:59.999 of the Friday in GMT+8, which must still read 五.
        assertEquals("五", TimeUtil.getWeekDay(NEW_YEAR + TimeUtil.TIME_DAY - 1805001, ""));
    }
}
