package com.valrovo.net;

import android.content.Context;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;

/**
 * Returns the shared image loader, configuring it first if needed.
 */
public final class ImageLoaderFactory {

    public static f_2 getImageLoader(Context context) {
        f_2 loader = f_2.a();
        if (!loader.b()) {
            final d_2 options = new e_2()
                .a()
                .b()
                .c();
            loader.a(new com.b.a.b.i(context)
                .a(options)
                .a());
        }
        return loader;
    }
}
