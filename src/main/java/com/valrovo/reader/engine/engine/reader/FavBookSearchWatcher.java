/*
 * Text watcher for the picker's search box that refills the adapter from the full book list on
 * each change. allBooks is a different list from the one the adapter holds, so widening a query
 * brings earlier hidden books back.
 */
package com.valrovo.reader.engine.engine.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;

final class FavBookSearchWatcher implements TextWatcher {
    final FavBooksManager manager;
    final ArrayAdapter adapter;
    final ArrayList allBooks;

    FavBookSearchWatcher(FavBooksManager manager, ArrayAdapter adapter, ArrayList allBooks) {
        this.manager = manager;
        this.adapter = adapter;
        this.allBooks = allBooks;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is cleared first so it shows only the filtered result; Collections2.filter
        // returns a lazy view that is evaluated while addAll iterates it.
        this.adapter.clear();
        Collection filtered = com.google.common.collect.Collections2.filter(this.allBooks, new FavBookSearchFilter(this, s));
        this.adapter.addAll(filtered);
        this.adapter.notifyDataSetChanged();
    }
}
