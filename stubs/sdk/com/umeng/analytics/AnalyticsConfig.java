// Stand-in for the UMeng analytics SDK, written from the app's calls: the channel is the one set
// by setChannel, else the manifest's UMENG_CHANNEL meta-data.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AnalyticsConfig {

    private static String mChannel = null;

    /**
     * Has no effect here; in UMeng it turns encryption of the sent logs on or off.
     */
    public static void enableEncrypt(boolean enable) {
    }

    public static void setChannel(String channel) {
        mChannel = channel;
    }

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
