/*
 * Maps lottery keys to Chinese display names and tells whether a lottery draws today or tomorrow.
 * It does this by comparing the weekday character from TimeUtil.getWeekDay against a fixed weekly
 * schedule for each key. Only four keys have schedules, and every other key, or an empty one,
 * answers false. The singleton keeps no state, and all the real work is done by static methods.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 彩票工具类
 */
public class LotteryUtils {
    /** 默认的类型 **/
    public static final String LOTTERY_KEY_DEFAULT = "shuangseqiu";

    /** 双色球 key */
    public static final String LK_SHUANGSEQIU = "shuangseqiu";
    /** 大乐透 key */
    public static final String LK_DALETOU = "daletou";
    /** 排列3 key */
    public static final String LK_PAILIE3 = "pailie3";
    /** 排列5 key */
    public static final String LK_PAILIE5 = "pailie5";
    /** 七星彩 key */
    public static final String LK_QIXINGCAI = "qixingcai";
    /** 七乐彩 key */
    public static final String LK_QILECAI = "qilecai";
    /** 福彩3D key */
    public static final String LK_FUCAI3D = "fucai3d";
    /** 彩票 */
    public static final String LK_CAIPIAO = "caipiao";


    public LotteryUtils(Context context){
    }

    private static LotteryUtils instance;
    /**
     * The instance is created lazily without synchronization. The constructor ignores its context,
     * so which context comes first makes no difference.
     */
    public static LotteryUtils getInstance(Context context){
        if(instance == null){
            instance = new LotteryUtils(context);
        }
        return instance;
    }
    
    /**
     * Unknown, empty or null keys fall back to the default name, which is the same name
     * shuangseqiu gets. The comparisons call equals on the constants, so a null key is harmless.
     */
    public static String getLotteryName(String lotteryKey){
        String name = "双色球";
        if(LK_DALETOU.equals(lotteryKey)){
            name = "大乐透";
        }else if(LK_FUCAI3D.equals(lotteryKey)){
            name = "福彩3D";
        }else if(LK_PAILIE3.equals(lotteryKey)){
            name = "排列三";
        }else if(LK_PAILIE5.equals(lotteryKey)){
            name = "排列五";
        }else if(LK_QIXINGCAI.equals(lotteryKey)){
            name = "七星彩";
        }else if(LK_QILECAI.equals(lotteryKey)){
            name = "七乐彩";
        }else if(LK_CAIPIAO.equals(lotteryKey)){
            name = "彩票";
        }
        return name;
    }

    /** 当天是否有开奖  **/
    public static boolean isOpenToday(String lotteryKey){
        return isOpenToday( lotteryKey, System.currentTimeMillis());
    }

    /**
     * pailie3, pailie5, fucai3d and caipiao have no schedule here and always give false. Example:
     * shuangseqiu with a time on a Tuesday gets "二" and returns true.
     */
    public static boolean isOpenToday(String lotteryKey, long time){
        boolean isOpen= false;
        if(TextUtils.isEmpty(lotteryKey)) return isOpen;
        String today = TimeUtil.getWeekDay(time, "");

        if(lotteryKey.equals(LK_SHUANGSEQIU)){
            if(today.equals("二") || today.equals("四") ||   today.equals("日")){
                isOpen = true;
            }
        }else if(lotteryKey.equals(LK_DALETOU)){
            if(today.equals("一") || today.equals("三") || today.equals("六")){
                isOpen = true;

            }
        }else if(lotteryKey.equals(LK_QIXINGCAI)){
            if(today.equals("二") ||   today.equals("五") || today.equals("日")){
                isOpen = true;
            }
        }else if(lotteryKey.equals(LK_QILECAI)){
            if(today.equals("一") || today.equals("三") ||  today.equals("五")){
                isOpen = true;
            }
        }
        return isOpen;
    }

    /** 检测明天是否有开奖 **/
    public static boolean isOpenTomorrow(String lotteryKey){
        return isOpenTomorrow(lotteryKey,System.currentTimeMillis());
    }

    /** 检测明天是否有开奖，按当天的星期判断 **/
    public static boolean isOpenTomorrow(String lotteryKey,long time){
        boolean isOpen= false;
        if(TextUtils.isEmpty(lotteryKey)) return isOpen;
        String today = TimeUtil.getWeekDay(time, "");
        if(lotteryKey.equals(LK_SHUANGSEQIU)){
            if(today.equals("一") || today.equals("三")  || today.equals("六")){
                isOpen = true;
            }
        }else if(lotteryKey.equals(LK_DALETOU)){
            if(today.equals("日") || today.equals("二") || today.equals("五")){
                isOpen = true;
            }
        }else if(lotteryKey.equals(LK_QIXINGCAI)){
            if(today.equals("一") || today.equals("四") || today.equals("六")){
                isOpen = true;

            }
        }else if(lotteryKey.equals(LK_QILECAI)){
            if(today.equals("日") || today.equals("二") ||  today.equals("四")){
                isOpen = true;
            }
        }
        return isOpen;
    }

}
