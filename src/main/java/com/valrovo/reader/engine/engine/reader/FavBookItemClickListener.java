/*
 * Item click handler for the book picker list: it hands the tapped book to the listener and then
 * removes that book from the adapter's shown rows.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.valrovo.reader.engine.database.BookEntry;

final class FavBookItemClickListener implements AdapterView.OnItemClickListener {
    final FavBooksManager manager;
    final ArrayAdapter adapter;
    final FavoriteListener listener;

    FavBookItemClickListener(FavBooksManager fragment, ArrayAdapter arrayAdapter, FavoriteListener favoriteListener) {
        this.manager = fragment;
        this.adapter = arrayAdapter;
        this.listener = favoriteListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    	BookEntry bookEntry = (BookEntry) this.adapter.getItem(position);
        if (this.listener != null) {
            this.listener.onFavoriteChanged(bookEntry);
            // The row is removed only when a listener exists; with a null listener the click has
            // no effect.
            this.adapter.remove(bookEntry);
        }
    }
}
