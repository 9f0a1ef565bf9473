/*
 * Opens the delete-tags dialog when tapped, delegating to the fragment's static helper.
 */
package com.valrovo.dics;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {

    final DictionaryListFragment fragment;

    ShowDialogClickListener(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DictionaryListFragment.showDeleteTagsDialog(fragment);
    }
}
