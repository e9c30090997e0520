package com.syteza.cocos.android.ssq;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syteza.cocos.android.ssq";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "v20160622_tencent";
    public static final int VERSION_CODE = 20160622;
    public static final String VERSION_NAME = "8.1.3";
}
