/*
 * Receives the locally installed dictionaries and adds a row for each to both the adapter and the
 * unfiltered items list. It then subscribes to the remote catalogue, so new entries and version
 * updates merge in afterwards.
 */
package com.valrovo.dics;

import java.util.ArrayList;

import rx.functions.Action1;

final class LoadDictionariesAction implements Action1 {
    final DictionaryListFragment fragment;

    LoadDictionariesAction(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object result) {
        ArrayList<InstalledDictionary> dics = (ArrayList<InstalledDictionary>) result;
        // A null or empty result skips straight to the remote fetch.
        if (dics != null && dics.size() != 0) {
            for (InstalledDictionary dic : dics) {
                Dictionary dictionary = new Dictionary(dic);
                fragment.adapter.add(dictionary);
                fragment.items.add(dictionary);
            }
        }
        DictionaryListFragment.dictionariesObservable(fragment).subscribe(new DictionariesSubscriber(this));

    }
}
