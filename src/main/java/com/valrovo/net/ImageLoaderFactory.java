/*
 * Uses the same lazy initialization as AppImageLoaderFactory, but with a caller-supplied context.
 * Both share ImageLoader.getInstance(), so whichever factory is called first decides the
 * configuration.
 */
package com.valrovo.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Returns the shared image loader, configuring it first if needed.
 */
public final class ImageLoaderFactory {

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // After the first initialization the context argument is ignored and the existing loader
        // is returned.
        if (!loader.isInited()) {
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
            loader.init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build());
        }
        return loader;
    }
}
