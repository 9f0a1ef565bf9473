package com.valrovo.books;

import android.content.Intent;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;

final class SaveBookOrderThread extends Thread {
    final int endPos;
    final DragEndListener holder;
    final int startPos;

    SaveBookOrderThread(DragEndListener adapterholder, int startPos, int endPos) {
        super();
        this.holder = adapterholder;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    public final void run() {
        BookEntry.reorderBooks(holder.fragment.adapter.getItemList(),
                holder.fragment.sizeHolder.getDataPosition(startPos), holder.fragment.sizeHolder.getDataPosition(endPos));
        MyApplication.context.sendBroadcast(
                new Intent((new StringBuilder("com.valrovo.action_change_book_list_")).append(holder.fragment.type == 1 ? "all" : "fav").toString()));
    }
}
