/*
 * Merges the remote catalogue into the rows already showing installed dictionaries. It then
 * refreshes the fragment's visibility state, which also happens when the fetch fails.
 */
package com.valrovo.dics;

import com.valrovo.net.SimpleSubscriber;

import java.util.ArrayList;

final class DictionariesSubscriber extends SimpleSubscriber {

    final LoadDictionariesAction parent;

    DictionariesSubscriber(LoadDictionariesAction parent) {
        this.parent = parent;
    }

    @Override
    public final void onNext(Object result) {
        ArrayList<Dictionary> dictionaries = (ArrayList<Dictionary>) result;
        for (Dictionary dic : dictionaries) {
            boolean found = false;
            // Looks for an existing row with the same dictId by a linear scan of the adapter's
            // current rows.
            for (int i = 0; i < parent.fragment.adapter.getCount(); i++) {
                Dictionary oldDic = parent.fragment.adapter.getItem(i);
                if (oldDic.dictId == dic.dictId) {
                    // A higher remote version marks the installed row; for example, installed 2
                    // against remote 3 marks it, while equal or lower versions leave it alone.
                    if (oldDic.version < dic.version) {
                        DictionaryListFragment.markDictionary(oldDic.dictId, parent.fragment.adapter);
                    }
                    found = true;
                    break;
                }
            }
            // Unknown ids are appended both to the adapter and to the unfiltered items list, so
            // later search filtering can still find them.
            if (!found) {
                parent.fragment.adapter.add(dic);
                parent.fragment.items.add(dic);
            }
        }
        DictionaryListFragment.updateVisibility(parent.fragment);
    }

    @Override
    public final void onError(Throwable e) {
        DictionaryListFragment.updateVisibility(parent.fragment);
    }
}
