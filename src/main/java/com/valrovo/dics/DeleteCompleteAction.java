/*
 * Runs once a dictionary deletion completes: it reloads the fragment's list and tells the adapter
 * to redraw its rows.
 */
package com.valrovo.dics;

import rx.functions.Action0;

final class DeleteCompleteAction implements Action0 {

    final DictionaryMenuItemListener listener;

    DeleteCompleteAction(DictionaryMenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void call() {
        listener.adapter.fragment.loadItems();
        listener.adapter.notifyDataSetChanged();
    }
}
