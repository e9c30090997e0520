/*
 * Wraps android.util.Log at each level under the fixed tag "=LogUtils=". The compile-time constant
 * mLogable gates every call, so setting it false turns all of this logging off.
 */
package com.syteza.cocos.utils;

import android.util.Log;

public class LogUtils {

    public final static boolean mLogable = true;

    public static void I(String content) {
        if(mLogable) Log.i("=LogUtils=", content);
    }

    public static void V(String content) {
        if(mLogable) Log.v("=LogUtils=", content);
    }

    public static void D(String content) {
        if(mLogable) Log.d("=LogUtils=", content);
    }

    public static void W(String content) {
        if(mLogable) Log.w("=LogUtils=", content);
    }

    public static void E(String content) {
        if(mLogable) Log.e("=LogUtils=", content);
    }
}
