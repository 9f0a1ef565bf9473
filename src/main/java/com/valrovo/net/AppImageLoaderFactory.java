/*
 * Hands out the process-wide Universal Image Loader singleton. On first use it is initialized with
 * the static application context and default options that cache images in memory and on disk.
 */
package com.valrovo.net;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrovo.reader.MyApplication;

/**
 * Returns the shared image loader, configuring it with the application context first if needed.
 */
public final class AppImageLoaderFactory {

    public static ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        // init runs only while the singleton is uninitialized. Later calls skip it and return the
        // loader already configured, possibly by ImageLoaderFactory.
        if (!loader.isInited()) {
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

            loader.init(new ImageLoaderConfiguration.Builder(MyApplication.appContext)
                .defaultDisplayImageOptions(options)
                .build());
        }
        return loader;
    }
}
