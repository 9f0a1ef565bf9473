/*
 * Rx source that reads every installed dictionary through DictionaryDao and emits the list once.
 * It never calls onCompleted or onError.
 */
package com.valrovo.dics;

import rx.Observable;
import rx.Subscriber;

final class LocalDictionariesAction implements Observable.OnSubscribe {
    final DictionaryListFragment fragment;

    LocalDictionariesAction(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object subscriberObject) {
        final Subscriber subscriber = (Subscriber) subscriberObject;
        subscriber.onNext(DictionaryDao.getAllDictionaries());
    }
}
