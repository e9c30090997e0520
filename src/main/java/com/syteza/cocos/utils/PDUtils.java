/*
 * Converts between dp and pixels and scales design sizes to the current screen. The constructor,
 * reached once through getInstance, copies the display metrics, density and pixel size into static
 * fields, and the instance getSize methods read those fields; dpToPx, pxToDp and VBS instead read
 * metrics from the context passed in each call. getSize returns 0 for X, Y or XY before
 * getInstance has run, because the screen size fields start at 0.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class PDUtils {
    public static final int DLTV = 640;

    public static final int DL = 120;
    public static final int DM = 160;
    public static final int DXH = 240;
    public static final int DH = 213;
    public static final int DXXH = 320;
    public static final int DXXXH = 480;

    public static final float DLF = 0.75f;
    public static final float DMF = 1.0f;
    public static final float DXHF = 1.5f;
    public static final float DHF = 1.33f;
    public static final float DXXHF = 2.0f;
    public static final float DXXXHF = 3.0f;
    public static final float DLTVF = 4.0f;

    public static final float DTLX = 0.44f;
    public static final float DTLY = 0.33f;

    public static final float DTMX = 0.44f;
    public static final float DTMY = 0.37f;

    public static final float DTHX = 0.44f;
    public static final float DTHY = 0.42f;

    public static final float DTXHX = 0.5f;
    public static final float DTXHY = 0.5f;

    public static final float DTTVX = 0.5f;
    public static final float DTTVY = 0.5f;

    public static final float DTXXHX = 0.5f;
    public static final float DTXXHY = 0.5f;

    public static final float DTXXXHX = 0.5f;
    public static final float DTXXXHY = 0.5f;

    /**
     * Reference screen in pixels that getSize scales from: a size designed for a 720x1280 screen
     * comes back unchanged on such a screen.
     */
    public static final float REFWIDTH = 720f;
    public static final float REFHEIGHT = 1280f;

    public static final float DTM800X = 1.11f;
    public static final float DTM800Y = 1.00f;

    public static final float DTM600X = 0.83f;
    public static final float DTM600Y = 0.80f;
    public static final float DTM480X = 0.67f;
    public static final float DTM480Y = 0.62f;

    public static final float DTXH600X = 0.83f;
    public static final float DTXH600Y = 0.75f;

    public static final float DTH960540X = 0.5f;
    public static final float DTH960540Y = 0.5f;
    public static final float DTH960640X = 0.59f;
    public static final float DTH960640Y = 0.5f;

    public static int mDt = DXXH;
    public static float mDtf = DXXHF;
    public static DisplayMetrics mDm;
    public static float mDensity;

    public static float mScreenWidth;
    public static float mScreenHeight;
    private static Context mContext;
    private static PDUtils instance;

    public enum XY {
        X, Y, XY
    }

    public PDUtils(Context c) {
        mContext = c;
        mDm = mContext.getResources().getDisplayMetrics();
        mDensity = mDm.density;
        mScreenWidth = mDm.widthPixels;
        mScreenHeight = mDm.heightPixels;
    }

    /**
     * Creates the instance and fills the screen fields only on the first call; later contexts are
     * ignored.
     */
    public static PDUtils getInstance(Context c) {
        if (instance == null) {
            instance = new PDUtils(c);
        }
        return instance;
    }


    /**
     * Adding 0.5 before the int cast rounds to nearest for non-negative results: 3dp at density
     * 2.625 is 7.875, plus 0.5 gives 8px.
     */
    public static int dpToPx(Context context, float dp) {
        int px = 0;
        float scale = context.getResources().getDisplayMetrics().density;
        px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * Applies the same rounding in reverse: 8px at density 2.625 is about 3.05, which becomes 3dp.
     */
    public static int pxToDp(Context context, float pixels) {
        int dp = 0;
        float scale = context.getResources().getDisplayMetrics().density;
        dp = (int) (pixels / scale + 0.5f);
        return dp;
    }

    /**
     * Truncates the float result toward zero.
     */
    public int getSize(XY xy, float k) {
        return (int) getSize(k, xy);
    }

    /**
     * X scales by screen width over 720, Y by height over 1280, and XY averages the two; any other
     * value, including null, returns k unchanged. On a 1080x2340 screen, k=100 gives 150 for X,
     * about 182.8 for Y and about 166.4 for XY.
     */
    public float getSize(float k, XY xy) {
        float v = k;
        if (xy == XY.X) {
            v = mScreenWidth * k / REFWIDTH;
        } else if (xy == XY.Y) {
            v = mScreenHeight * k / REFHEIGHT;
        } else if (xy == XY.XY) {
            v = 0.5f * (mScreenWidth * k / REFWIDTH + mScreenHeight * k / REFHEIGHT);
        }
        return v;
    }

    /**
     * Picks a factor by densityDpi bucket: up to 160 gives 0.5, up to 240 gives 0.75, up to 480
     * gives 1.0, and anything above gives 1.25; the product is truncated. For k=40, a 240 dpi
     * screen returns 30 and a 640 dpi screen returns 50.
     */
    public static int VBS(Context c, float k) {
        float densityDpi = c.getResources().getDisplayMetrics().densityDpi;
        float dtf = 1.25f;
        if (densityDpi <= DM) {
            dtf = DMF * 0.5f;
        } else if (densityDpi <= DXH) {
            dtf = DMF * 0.75f;
        } else if (densityDpi <= DXXXH) {
            dtf = DMF * 1.0f;
        }
        return (int) (k * dtf);
    }
}
