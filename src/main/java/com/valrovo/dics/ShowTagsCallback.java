package com.valrovo.dics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialog button callback that opens the add-tag input dialog for the dictionary it was built with.
 * It passes only the dictId, so the new tag is linked to that dictionary.
 */
final class ShowTagsCallback implements MaterialDialog.SingleButtonCallback {

    final DictionaryListFragment fragment;

    final Dictionary dictionary;

    ShowTagsCallback(DictionaryListFragment fragment, Dictionary dictionary) {
        this.fragment = fragment;
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        DictionaryListFragment.openAddTagDialog(fragment, dictionary.dictId);
    }
}
