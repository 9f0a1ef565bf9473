/*
 * Flips the fragment's search mode on each tap and applies the new value through changeSearchMode.
 */
package com.valrovo.dics;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

    final DictionaryListFragment fragment;

    ToggleClickListener(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.searchMode = !fragment.searchMode;
        DictionaryListFragment.changeSearchMode(fragment, fragment.searchMode);
    }
}
