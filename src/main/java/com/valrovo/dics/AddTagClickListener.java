/*
 * Opens the assign-tags dialog for a row's dictionary when its tag line is tapped, going through
 * the adapter's owning fragment.
 */
package com.valrovo.dics;

import android.view.View;

final class AddTagClickListener implements View.OnClickListener {

    final DictionaryAdapter adapter;
    final Dictionary dictionary;

    AddTagClickListener(DictionaryAdapter adapter, Dictionary dictionary) {
        this.adapter = adapter;
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View v) {
        DictionaryListFragment.showAssignTagsDialog(adapter.fragment, dictionary);
    }
}
