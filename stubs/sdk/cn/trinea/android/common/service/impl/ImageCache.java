// Stand-in for the trinea android-common library, written from the app's calls: the image cache
// kept in memory only, so there is nothing to restore or save.
package cn.trinea.android.common.service.impl;

import android.content.Context;

public class ImageCache extends ImageMemoryCache {

    public void initData(Context context, String tag) {
    }

    public void saveDataToDb(Context context, String tag) {
    }
}
