package com.valrovo.note;

import android.content.Context;

import com.valrovo.reader.engine.engine.reader.SwipeTouchListener;

/**
 * A swipe in either direction on a row acts like pressing back in the adapter's activity.
 */
final class GestureBackListener extends SwipeTouchListener {
    final LabelCheckAdapter adapter;

    GestureBackListener(LabelCheckAdapter labelCheckAdapter, Context context) {
        super(context);
        this.adapter = labelCheckAdapter;
    }

    @Override
    public void onSwipeLeft() {
        this.adapter.activity.onBackPressed();
    }

    @Override
    public void onSwipeRight() {
        this.adapter.activity.onBackPressed();
    }
}
