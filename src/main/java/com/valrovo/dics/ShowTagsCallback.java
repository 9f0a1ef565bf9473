package com.valrovo.dics;

import com.afollestad.materialdialogs.e;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.x;

final class ShowTagsCallback implements x {

    final DictionaryListFragment fragment;

    final Dictionary dictionary;

    ShowTagsCallback(DictionaryListFragment fragment, Dictionary dictionary) {
        this.fragment = fragment;
        this.dictionary = dictionary;
    }

    @Override
    public final void a(j dialog, e which) {
        fragment.showAddTagDialog(dictionary.dictId);
    }
}
