package com.valrovo.dics;

import java.util.ArrayList;

import rx.c.b_2;

final class LoadDictionariesAction implements b_2 {
    final DictionaryListFragment fragment;

    LoadDictionariesAction(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object result) {
        ArrayList<Dictionary2> dics = (ArrayList<Dictionary2>) result;
        if (dics != null && dics.size() != 0) {
            for (Dictionary2 dic : dics) {
                Dictionary dictionary = new Dictionary(dic);
                fragment.adapter.add(dictionary);
                fragment.items.add(dictionary);
            }
        }
        fragment.createDictionaryObservable().subscribe(new DictionariesSubscriber(this));

    }
}
