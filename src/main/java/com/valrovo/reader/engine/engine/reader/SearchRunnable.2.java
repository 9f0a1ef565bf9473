package com.valrovo.reader.engine.engine.reader;

import rx.c_2;
import rx.schedulers.Schedulers;

final class SearchRunnable implements Runnable {
    final String query;

    final SearchQueryListener listener;

    SearchRunnable(SearchQueryListener listener, String query) {
        this.listener = listener;
        this.query = query;
    }

    @Override
    public final void run() {
        TocFragment fragment = this.listener.fragment;
        if (fragment.subscription != null) {
            fragment.subscription.b();
        }
        fragment.subscription = c_2.a(new TocSearchLoader(fragment, query)).b(rx.a.b.a_2.a()).c(Schedulers.io()).a(new TocListSetAction(fragment));
        System.out.println("newText = " + query);
    }
}
