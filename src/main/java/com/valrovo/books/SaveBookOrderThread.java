/*
 * Saves a drag-and-drop reorder on a background thread. Start and end view positions are turned
 * into data positions through the size holder before BookEntry.reorderBooks runs. A list-change
 * broadcast is sent afterwards.
 */
package com.valrovo.books;

import android.content.Intent;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;

final class SaveBookOrderThread extends Thread {
    final int endPos;
    final DragEndListener listener;
    final int startPos;

    SaveBookOrderThread(DragEndListener listener, int startPos, int endPos) {
        super();
        this.listener = listener;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    public final void run() {
        BookEntry.reorderBooks(listener.fragment.adapter.getItemList(),
                listener.fragment.sizeHolder.getDataPosition(startPos), listener.fragment.sizeHolder.getDataPosition(endPos));
        MyApplication.context.sendBroadcast(
                new Intent((new StringBuilder("com.valrovo.action_change_book_list_")).append(listener.fragment.type == 1 ? "all" : "fav").toString()));
    }
}
