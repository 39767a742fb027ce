/*
 * All instances share one three-thread pool, one main-thread Handler and one LRU cache, so an
 * instance holds no state. A view's tag records the URL it last asked for, and each finished fetch
 * is checked against that tag on the main thread. A reused view that has since asked for another
 * URL therefore keeps the newer image.
 */
package com.tallerel.sdk.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: the placeholder shows at once, the bitmap is fetched off
 * the main thread (kept in a memory cache) and set when the view still wants that URL; a failed
 * fetch shows the error image.
 */
public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Capacity is 8 MB counted in bitmap bytes through sizeOf. For example, a 1000x1000 ARGB_8888
     * bitmap of 4,000,000 bytes fills about half of it.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public void load(final ImageView view, int placeholderRes, final int errorRes, final String url) {
        if (view == null) return;
        // The tag is set before anything else, even for an empty URL, so pending fetches for an
        // older URL are ignored.
        view.setTag(url);
        // An empty URL skips the cache, shows only the placeholder and starts no fetch.
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // A placeholder of 0 leaves the previous image in place while loading.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(url)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // Failed fetches are not cached, so the next load of the same URL tries again.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result when the view was rebound to another URL or to an empty
                        // one in the meantime.
                        if (!url.equals(view.getTag())) return;
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (errorRes != 0) {
                            view.setImageResource(errorRes);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 returns null, which shows the error image.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and that is handled like a
                // failed fetch.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnects on every path, including the early return on a bad status.
            if (conn != null) conn.disconnect();
        }
    }
}
