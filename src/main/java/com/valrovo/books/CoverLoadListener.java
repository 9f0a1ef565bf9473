/*
 * Puts a cover loaded from the network into the holder's cover view, scaled to 240 by 320 pixels
 * with filtering. The adapter sets a placeholder cover before it starts the load, and this
 * listener replaces it once the load succeeds.
 */
package com.valrovo.books;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class CoverLoadListener extends SimpleImageLoadingListener {
    final DragBookListAdapter adapter;
    final BookViewHolder holder;

    CoverLoadListener(DragBookListAdapter adapter, BookViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
        super.onLoadingComplete(s, view, bitmap);
        holder.coverView.setImageDrawable(new BitmapDrawable(adapter.context.getResources(), Bitmap.createScaledBitmap(bitmap, 240, 320, true)));
    }
}
