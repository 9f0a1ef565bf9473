/*
 * Calls the fragment's reloadBookList when run, so the reload can be posted as a Runnable.
 */
package com.valrovo.books;

/**
 * Refresh internal book list
 */
final class RefreshRunnable implements Runnable {
    final BookListDragableFragment fragment;

    RefreshRunnable(BookListDragableFragment dragableFragment) {
        this.fragment = dragableFragment;
    }

    @Override
    public final void run() {
        this.fragment.reloadBookList();
    }
}
