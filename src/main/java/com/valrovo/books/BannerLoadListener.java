/*
 * Once the first banner image loads, sizes the header's pager to the screen width using that
 * image's aspect ratio, fills the pager with one slide per category, and starts the five-second
 * auto-scroll. The auto-scroll runnable and the page listener share this object's handler, so a
 * page change can cancel and repost that same runnable.
 */
package com.valrovo.books;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class BannerLoadListener extends SimpleImageLoadingListener {
    final BookViewHolder holder;
    final Handler handler;

    BannerLoadListener(BookViewHolder holder, Handler handler) {
        this.holder = holder;
        this.handler = handler;
    }

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap image) {
        Display d = ((Activity) holder.adapter.context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        // Height keeps the image's aspect ratio: a 400x200 image on a 1080-pixel-wide screen gives
        // 1080*200/400 = 540.
        int height = (width * image.getHeight()) / image.getWidth();
        // A banner taller than a quarter of the screen is capped at one fifth; on a
        // 1920-pixel-tall screen, 540 > 480, so height becomes 384.
        if (height > size.y / 4) {
            height = size.y / 5;
            width = size.x;
        }
        android.support.v4.view.ViewPager viewPager = (android.support.v4.view.ViewPager) holder.itemView.findViewById(R.id.viewPager);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        viewPager.setAdapter(new SlidePagerAdapter(holder.adapter.categories, holder.adapter.context));
        BannerAutoScroll autoScroll = new BannerAutoScroll(this, viewPager);
        handler.postDelayed(autoScroll, 5000);
        viewPager.addOnPageChangeListener(new BannerPageListener(this, autoScroll));
    }
}
