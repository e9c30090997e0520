// Stand-in for the trinea android-common library, written from the app's calls: hands out the one
// image cache.
package cn.trinea.android.common.util;

import cn.trinea.android.common.service.impl.ImageCache;

public class CacheManager {

    private static ImageCache imageCache = null;

    public static synchronized ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }
}
