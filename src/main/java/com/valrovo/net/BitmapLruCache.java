/*
 * Backs Volley's ImageLoader with an in-memory least-recently-used map from image URL to decoded
 * bitmap.
 */
package com.valrovo.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

final class BitmapLruCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> cache;
    final NetworkManager owner;


    BitmapLruCache(NetworkManager networkManager) {
        owner = networkManager;
        // LruCache's default sizing counts each entry as one, so at most 100 bitmaps are held
        // before the least recently used one is evicted.
        cache = new LruCache<String, Bitmap>(100);
    }

    @Override
    public final Bitmap getBitmap(final String url) {
        return this.cache.get(url);
    }

    @Override
    public final void putBitmap(final String url, final Bitmap bitmap) {
        this.cache.put(url, bitmap);
    }
}
