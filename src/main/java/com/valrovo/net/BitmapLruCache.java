package com.valrovo.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.r;

final class BitmapLruCache implements r {
    private final LruCache<String, Bitmap> cache;
    final NetworkManager owner;


    BitmapLruCache(NetworkManager networkManager) {
        owner = networkManager;
        cache = new LruCache<String, Bitmap>(100);
    }

    @Override
    public final Bitmap a(final String url) {
        return this.cache.get(url);
    }

    @Override
    public final void a(final String url, final Bitmap bitmap) {
        this.cache.put(url, bitmap);
    }
}
