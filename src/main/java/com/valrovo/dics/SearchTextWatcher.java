/*
 * Filters the list as the user types. Each text change is handed to a Debouncer, built with 400,
 * as a FilterRunnable holding that text.
 */
package com.valrovo.dics;

import android.text.Editable;
import android.text.TextWatcher;

import com.valrovo.util.Debouncer;

final class SearchTextWatcher implements TextWatcher {

    final DictionaryListFragment fragment;

    Debouncer debouncer;

    SearchTextWatcher(DictionaryListFragment fragment) {
        this.fragment = fragment;
        debouncer = new Debouncer(400L);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
        // s is the live editor text, so the runnable reads its contents when it runs rather than
        // at this moment.
        debouncer.debounce(new FilterRunnable(this, s));
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

}
