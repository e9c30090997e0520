/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.syteza.cocos.android.ssq;

public final class Manifest {
    public static final class permission {
        public static final String ssq = "getui.permission.GetuiService.com.zui.cocos.android.ssq";
    }
}
