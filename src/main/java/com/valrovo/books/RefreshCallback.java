/*
 * Started by the adapter's bind while the network library is still unknown; each value the API
 * emits runs the adapter's refresh action.
 */
package com.valrovo.books;

import com.valrovo.net.SimpleSubscriber;

final class RefreshCallback extends SimpleSubscriber {
    RefreshCallback(DragBookListAdapter adapter) {
        this.adapter = adapter;
    }

    final DragBookListAdapter adapter;

    @Override
    public final void onNext(Object o) {
        adapter.refreshAction.run();
    }
}
