/*
 * Reloads the fragment's dictionary list each time the refresh control is tapped.
 */
package com.valrovo.dics;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final DictionaryListFragment fragment;

    RefreshClickListener(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadItems();
    }
}
