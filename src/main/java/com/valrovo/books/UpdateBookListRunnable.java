package com.valrovo.books;

import android.view.View;

import java.util.ArrayList;

/**
 * Runnable that shows the loaded books in the list.
 */
final class UpdateBookListRunnable implements Runnable {
    /**
     * List of books to show
     */
    final ArrayList books;

    /**
     * Current order type.
     */
    final String order;

    /**
     * Parent thread
     */
    final LoadBooksThread loader;

    UpdateBookListRunnable(LoadBooksThread loader, String order, ArrayList books) {
        this.loader = loader;
        this.order = order;
        this.books = books;
    }

    /**
     * Runs on the fragment's handler. It hides the progress bar and shows flags only in by_user
     * order, then replaces the adapter's list.
     */
    @Override
    public final void run() {
        loader.fragment.progressBar.setVisibility(View.GONE);
        loader.fragment.adapter.setShowFlags("by_user".equals(order));
        loader.fragment.adapter.setItemList(books);
    }
}
