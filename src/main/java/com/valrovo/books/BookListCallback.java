package com.valrovo.books;

import com.valrovo.reader.gui.logic.ThemeHelper;

final class BookListCallback implements BookListListener {
    String language;
    final BookListDragableFragment bookListDragableFragmen;

    BookListCallback(BookListDragableFragment bookListDragableFragment) {
        this.bookListDragableFragmen = bookListDragableFragment;
        language = ThemeHelper.getLocale(this.bookListDragableFragmen.getActivity()).getLanguage();
    }

    @Override
    public final void onMove(int oldPosition, int newPosition) {
    }

    @Override
    public final void onStateChanged(boolean pending) {
        this.bookListDragableFragmen.refreshPending = pending;
        this.bookListDragableFragmen.updateViewVisibility(pending);
    }

}
