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

    FavBookSearchWatcher(FavBooksManager manager, ArrayAdapter arrayAdapter, ArrayList arrayList) {
        this.manager = manager;
        this.adapter = arrayAdapter;
        this.allBooks = arrayList;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        this.adapter.clear();
        Collection filtered = com.google.common.collect.Collections2.filter(this.allBooks, new FavBookSearchFilter(this, charSequence));
        this.adapter.addAll(filtered);
        this.adapter.notifyDataSetChanged();
    }
}
