/*
 * Handles the add-tag text dialog: it finds or creates a tag with the entered name, links it to
 * the dictionary and reloads the list. Any exception along the way is shown as a short toast with
 * its message instead of propagating.
 */
package com.valrovo.dics;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

final class TagInputCallback implements MaterialDialog.InputCallback {

    final DictionaryListFragment fragment;
    final int dictId;

    TagInputCallback(DictionaryListFragment fragment, int dictId) {
        this.fragment = fragment;
        this.dictId = dictId;
    }

    @Override
    public final void onInput(MaterialDialog dialog, CharSequence input) {
        try {
            final int tagId = Tag.getOrInsertTagId(input.toString());
            DictionaryTagLink.linkTagToDictionary(dictId, tagId);
            fragment.loadItems();
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
