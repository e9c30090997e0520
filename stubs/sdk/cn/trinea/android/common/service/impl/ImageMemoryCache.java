// Stand-in for the trinea android-common library, written from the app's calls: loads an image
// URL over HTTP, decodes it, keeps it in memory, and tells the listener on the main thread, with
// the view it was asked for.
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.trinea.android.common.entity.FailedReason;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ImageMemoryCache {

    public interface OnImageCallbackListener {

        void onPreGet(String imageUrl, View view);

        void onGetNotInCache(String imageUrl, View view);

        void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache);

        void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason);
    }

    /** 只在主线程读写 */
    private final Map<String, Bitmap> mImages = new HashMap<String, Bitmap>();
    private OnImageCallbackListener mListener = null;

    public void setOnImageCallbackListener(OnImageCallbackListener listener) {
        mListener = listener;
    }

    /** 在缓存中返回 true 并立即回调; 否则在后台加载, 返回 false */
    public boolean get(final String imageUrl, final View view) {
        if (mListener != null)
            mListener.onPreGet(imageUrl, view);

        // Images stay in this map for good and none is ever evicted, unlike the library's cache,
        // which has a maximum size.
        Bitmap bitmap = mImages.get(imageUrl);
        if (bitmap != null) {
            if (mListener != null)
                mListener.onGetSuccess(imageUrl, bitmap, view, true);
            return true;
        }
        if (mListener != null)
            mListener.onGetNotInCache(imageUrl, view);

        // Every miss starts its own new thread, so two gets of one URL before it arrives load it
        // twice; the library runs its loads on a shared thread pool.
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                Exception error = null;
                try {
                    loaded = load(imageUrl);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap bmp = loaded;
                final FailedReason reason = new FailedReason(error);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bmp != null) {
                            mImages.put(imageUrl, bmp);
                            if (mListener != null)
                                mListener.onGetSuccess(imageUrl, bmp, view, false);
                        } else if (mListener != null) {
                            mListener.onGetFailed(imageUrl, null, view, reason);
                        }
                    }
                });
            }
        });
        loader.setDaemon(true);
        loader.start();
        return false;
    }

    private static Bitmap load(String imageUrl) throws IOException {
        URLConnection conn = new URL(imageUrl).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() >= 400)
            throw new IOException("HTTP " + ((HttpURLConnection) conn).getResponseCode() + " " + imageUrl);
        InputStream in = conn.getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
