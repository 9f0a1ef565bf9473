package com.valrovo.dics;

import android.widget.Toast;

import com.afollestad.materialdialogs.r;

final class TagInputCallback implements r {

    final DictionaryListFragment fragment;
    final int dictId;

    TagInputCallback(DictionaryListFragment fragment, int dictId) {
        this.fragment = fragment;
        this.dictId = dictId;
    }

    @Override
    public final void a(CharSequence input) {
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
