/*
 * Swipe listener for label picker rows: a swipe in either direction acts as a back press on the
 * adapter's activity.
 */
package com.valrovo.note;

import android.content.Context;

final class TouchBackListener extends com.valrovo.reader.engine.engine.reader.SwipeTouchListener {
    final LabelListAdapter adapter;

    TouchBackListener(final LabelListAdapter adapter, final Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public final void onSwipeLeft() {
        this.adapter.activity.onBackPressed();
    }

    @Override
    public final void onSwipeRight() {
        this.adapter.activity.onBackPressed();
    }
}
