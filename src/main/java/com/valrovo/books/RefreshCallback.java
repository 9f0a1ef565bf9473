package com.valrovo.books;

import com.valrovo.net.SimpleSubscriber;

final class RefreshCallback extends SimpleSubscriber {
    RefreshCallback(BookListAdapter2 bookList2) {
        adapter = bookList2;
    }

    final BookListAdapter2 adapter;

    @Override
    public final void onNext(Object o) {
        adapter.refreshAction.run();
    }
}
