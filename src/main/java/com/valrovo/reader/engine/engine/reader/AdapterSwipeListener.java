/*
 * Turns a horizontal swipe in either direction on a search result row into a back press on the
 * activity held by the row's adapter, so both directions act the same.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.Context;

final class AdapterSwipeListener extends SwipeTouchListener {
    final SearchResultAdapter adapter;

    AdapterSwipeListener(SearchResultAdapter searchResultAdapter, Context context) {
        super(context);
        this.adapter = searchResultAdapter;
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
