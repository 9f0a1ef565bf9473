package com.valrovo.net;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.valrovo.reader.MyApplication;

/**
 * Returns the shared image loader, configuring it with the application context first if needed.
 */
public final class AppImageLoaderFactory {

    public static f_2 getImageLoader() {
        f_2 loader = f_2.a();
        if (!loader.b()) {
            final d_2 options = new e_2()
                .a()
                .b()
                .c();

            loader.a(new com.b.a.b.i(MyApplication.appContext)
                .a(options)
                .a());
        }
        return loader;
    }
}
