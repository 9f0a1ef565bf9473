/*
 * Finishes a row after installation: it marks the dictionary installed (state 2) and active,
 * copies the tags from the installed result, and redraws the list.
 */
package com.valrovo.dics;

import com.valrovo.net.SimpleSubscriber;

final class DictionaryFetchSubscriber extends SimpleSubscriber {

    final DictionaryDownloadListener listener;
    final Dictionary dictionary;

    DictionaryFetchSubscriber(DictionaryDownloadListener listener, Dictionary dictionary) {
        this.listener = listener;
        this.dictionary = dictionary;
    }

    @Override
    public final void onNext(Object result) {
        final Dictionary fetched = (Dictionary) result;
        dictionary.state = 2;
        dictionary.active = true;
        dictionary.tags = fetched.tags;
        listener.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCompleted() {

    }
}
