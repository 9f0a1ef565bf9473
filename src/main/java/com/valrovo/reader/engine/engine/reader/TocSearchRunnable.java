/*
 * Runs a table-of-contents search for one query on the fragment. It unsubscribes the fragment's
 * previous search, runs TocSearchLoader on an io thread and hands its result to TocListSetAction
 * on the main thread. The new subscription is stored so the next call can cancel it.
 */
package com.valrovo.reader.engine.engine.reader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class TocSearchRunnable implements Runnable {
    final String query;

    final SearchQueryListener listener;

    TocSearchRunnable(SearchQueryListener listener, String query) {
        this.listener = listener;
        this.query = query;
    }

    @Override
    public final void run() {
        TocFragment fragment = this.listener.fragment;
        if (fragment.subscription != null) {
            fragment.subscription.unsubscribe();
        }
        fragment.subscription = Observable.create(new TocSearchLoader(fragment, query)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new TocListSetAction(fragment));
        System.out.println("newText = " + query);
    }
}
