/*
 * Initializes process-wide helpers when the application starts. The utility classes get the
 * application context, analytics is configured with encryption on, push is initialized and turned
 * on, and the image cache is loaded under the key "imgcache". When the process is terminated, the
 * same cache is written back under that key, and any failure is only printed.
 */
package com.syteza.cocos;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;
import com.syteza.cocos.utils.SPUtils;
import com.syteza.cocos.utils.SocialUtils;

public class ApplicationBase extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        GUtils.setContext(getApplicationContext());
        SPUtils.setContext(getApplicationContext());
        NetUtils.NU(getApplicationContext());

        SocialUtils.getInstance();

        MobclickAgent.updateOnlineConfig(getApplicationContext());
        AnalyticsConfig.enableEncrypt(true);

        GUtils.GU();

        GUtils.IMGCACHE.initData(getApplicationContext(), "imgcache");

        PushManager.getInstance().initialize(getApplicationContext());

        PushManager.getInstance().turnOnPush(getApplicationContext());
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
        try {
            GUtils.IMGCACHE.saveDataToDb(getApplicationContext(), "imgcache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
