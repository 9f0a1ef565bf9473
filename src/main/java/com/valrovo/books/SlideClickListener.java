/*
 * Opens the slide item, using the adapter's context, when its page is clicked. Each page gets its
 * own instance bound to one item.
 */
package com.valrovo.books;

import android.view.View;

import com.valrovo.reader.gui.logic.SlideItem;

final class SlideClickListener implements View.OnClickListener {
    final SlidePagerAdapter adapt;
    final SlideItem item;

    SlideClickListener(SlidePagerAdapter adapt, SlideItem item) {
        this.adapt = adapt;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.item.open(adapt.context);
    }
}
