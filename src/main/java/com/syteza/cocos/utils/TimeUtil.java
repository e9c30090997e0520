/*
 * Formats epoch-millisecond timestamps as text, parses date strings back to milliseconds, names
 * weekdays in Chinese and renders durations in days, hours and minutes. syncTime asks the server
 * for its time and stores the server-minus-local gap in DISMillIS, which other code can read. The
 * duration constants are shared by getTimeLeft here and by other utility classes.
 */
package com.syteza.cocos.utils;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * One minute in milliseconds (60000); TIME_HOUR, TIME_HOUR8 and TIME_DAY are built from it.
     */
    public static long TIME_MINUTE = 1 * 60 * 1000;

    public static long TIME_HOUR = 60 * TIME_MINUTE;

    public static long TIME_HOUR8 =  8 * TIME_HOUR;

    public static long TIME_DAY = 24 * TIME_HOUR;

    /**
     * Server time minus local time in milliseconds; it stays 0 until a syncTime response parses,
     * and a later sync overwrites it.
     */
    public static long DISMillIS = 0;

    /**
     * Sends the request on its own and returns at once; DISMillIS changes later, in the response
     * callback.
     */
    public static void syncTime() {
        NetUtils.RQ((new StringRequest(NetUtils.URL("timesync"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // The response is read as whole seconds; multiplying by the long literal
                        // makes the product long, so it cannot overflow int. A body that is not an
                        // integer throws, the catch logs it, and DISMillIS keeps its old value.
                        long timeServer = (Integer.valueOf(response) * 1000l);
                        long timeLocal = System.currentTimeMillis();

                        DISMillIS = (timeServer - timeLocal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs, so the offset is left as it was.
                LogUtils.V(error.getMessage());
            }
        })));
    }

    /**
     * Each formatter uses the JVM's default time zone and locale, unlike getWeekDay, which fixes
     * GMT+8.
     */
    public static String format(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    public static String format(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }

    public static String formatYMD(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }

    public static String formatYMDHM(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sdf.format(time);
    }

    public static String formatMDHM(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");
        return sdf.format(time);
    }

    public static String formatMS(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(time);
    }

    public static String formatHM(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(time);
    }

    public static String formatMDHMChinese(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(time);
    }

    public static String formatYMDChinese(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(time);
    }

    public static String formatYMDHMChinese(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(time);
    }

    public static String formatYMDWeek(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date comes from the default time zone while the weekday comes from getWeekDay in
        // GMT+8.
        return sdf.format(time)+" "+getWeekDayZhou(time);
    }

    public static String getWeekDayZhou(long time){
        return getWeekDay(time,"周");
    }

    public static String getWeekDayXingqi(long time){
        return getWeekDay(time,"星期");
    }

    /**
     * A null prefix becomes empty. DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday) whatever the first
     * day of the week is, so only indexes 1 to 7 of sDay are read. For example, a Monday gives 2,
     * "一", and with prefix "周" the result is "周一".
     */
    public static String getWeekDay(long time,String prefix){
        if(prefix==null){prefix = "";}
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setTimeInMillis(time);
        int wd = c.get(Calendar.DAY_OF_WEEK);
        String[] sDay = {"六", "日", "一", "二", "三", "四", "五", "六", "日"};
        return prefix+""+sDay[wd];
    }

    /**
     * Returns 0 when the text does not match the pattern or is null, so 0 cannot be told apart
     * from the epoch itself. The result is midnight in the default time zone for date-only
     * patterns.
     */
    public static long getTime(String sTime, String pattern){
        long lTime = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            lTime = sdf.parse(sTime).getTime();
        } catch (Exception e){
            e.printStackTrace();
        }
        return lTime;
    }

    public static long getTime(String sTime){
        return getTime(sTime, "yyyy-MM-dd");
    }

    /**
     * Seconds are dropped and zero units are skipped; zero, negative or under-a-minute durations
     * give "". Example: 90061000 ms is 1 day with 3661000 left, so 1 hour, then (3661000 -
     * 3600000) / 60000 = 1 minute, giving "1天1时1分".
     */
    public static String getTimeLeft(long duration){
        String sTime = "";
        if(duration > 0) {
            int nDay = (int) (duration / TimeUtil.TIME_DAY);
            if (nDay > 0) {
                sTime += nDay + "天";
            }
            duration = duration - nDay * TimeUtil.TIME_DAY;
            int nHour = (int) (duration / TimeUtil.TIME_HOUR);
            if (nHour > 0) {
                sTime += nHour + "时";
            }
            int nMinute = (int) ((duration - nHour * TimeUtil.TIME_HOUR) / TimeUtil.TIME_MINUTE);
            if (nMinute > 0) {
                sTime += nMinute + "分";
            }
        }
        return sTime;
    }
}
