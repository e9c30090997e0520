/*
 * Stores and reads typed values in the app's default SharedPreferences through static helpers,
 * plus builders for keys that carry a suffix. The preferences handle is set only by the
 * constructor or setContext with a non-null context; until then every getter returns its default
 * and every setter does nothing. Each setter writes with commit, which saves synchronously. Each
 * key should be read back with the type it was written with, since SharedPreferences throws
 * ClassCastException on a type mismatch.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SPUtils {

    public static final String SPK_ID = "spk_id";
    public static final String SPK_START_TIMES = "spk_start_times";
    public static final String SPK_INSTALL = "spk_install";
    public static final String SPK_RUN_APP = "spk_run_app";
    public static final String SPK_TIP_CHANGEHEAD = "spk_tip_changehead";
    public static final String SPK_SHOW_DEVNEW = "spk_show_dev_new_";
    public static final String SPK_HOME_NEW_TOOLS = "spk_home_new_tools";
    public static final String SPK_USER_PHONE = "spk_user_phone";
    public static final String SPK_SUBOPENNUMS = "spk_subopennums_";
    public static final String SPK_DOWN_FILE_PREFIX = "spk_down_file_prefix_";

    /**
     * Builds the per-version key from the app's version code, so a flag stored under one version
     * is not seen by the next.
     */
    public static String SPKShowDevnew(Context c) {
        return SPKShowDevnew(GUtils.getVersionCode(c));
    }
    public static String SPKShowDevnew(String appcode) {
        return SPK_SHOW_DEVNEW + appcode;
    }
    public static final void SetSubOpenNums(String sp, boolean nums) {
        setSPValue(SPKSubOpenNums(sp), nums);
    }
    /**
     * Defaults to true when the key has never been written.
     */
    public static final boolean GetSubOpenNums(String sp) {
        return getSPValue(SPKSubOpenNums(sp), true);
    }
    /**
     * Appends sp directly, so a null sp becomes the text "null" in the key.
     */
    public static final String SPKSubOpenNums(String sp) {
        return SPK_SUBOPENNUMS + sp;
    }
    public static final String SPKDownFile(String url) {
        return SPK_DOWN_FILE_PREFIX + url;
    }

    private static SharedPreferences mSharedPreferences = null;
    private static Context mContext;

    public SPUtils(Context context) {
        if (context != null) {
            this.mContext = context;
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
    }

    /**
     * Replaces the stored context and preferences handle; a null context leaves both unchanged.
     */
    public static void setContext(Context context) {
        if (context != null) {
            mContext = context;
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
    }

    /**
     * Null or empty keys fall through to the default without touching storage, as in every getter
     * and setter here.
     */
    public static boolean getSPValue(String key, boolean dv) {
        return mSharedPreferences != null && !TextUtils.isEmpty(key) ? mSharedPreferences.getBoolean(key, dv) : dv;
    }

    public static void setSPValue(String key, boolean val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            mSharedPreferences.edit().putBoolean(key, val).commit();
        }
    }


    public static int getSPValue(String key, int dv) {
        return mSharedPreferences != null && !TextUtils.isEmpty(key) ? mSharedPreferences.getInt(key, dv) : dv;
    }

    /**
     * Read-then-write increment that starts from 0 for a missing key, so a key never set becomes
     * 1. When no preferences handle exists, the read gives 0 and the write is dropped.
     */
    public static void addSPValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            setSPValue(key, getSPValue(key, 0) + 1);
        }
    }

    public static void setSPValue(String key, int val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            mSharedPreferences.edit().putInt(key, val).commit();
        }
    }

    public static float getSPValue(String key, float dv) {
        return mSharedPreferences != null && !TextUtils.isEmpty(key) ? mSharedPreferences.getFloat(key, dv) : dv;
    }

    public static void setSPValue(String key, float val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            mSharedPreferences.edit().putFloat(key, val).commit();
        }
    }

    public static long getSPValue(String key, long dv) {
        return mSharedPreferences != null && !TextUtils.isEmpty(key) ? mSharedPreferences.getLong(key, dv) : dv;
    }

    public static void setSPValue(String key, long val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            mSharedPreferences.edit().putLong(key, val).commit();
        }
    }

    /**
     * A null default turns into "" and skips the stored lookup entirely, so getSPValue(key, null)
     * always returns "" even when a value is saved.
     */
    public static String getSPValue(String key, String dv) {
        String def = dv != null ? dv : "";
        return mSharedPreferences != null && !TextUtils.isEmpty(key) && dv != null ? mSharedPreferences.getString(key, def) : def;
    }

    /**
     * Null values are ignored, so a stored string cannot be cleared through this method.
     */
    public static void setSPValue(String key, String val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key) && val != null) {
            mSharedPreferences.edit().putString(key, val).commit();
        }
    }
}
