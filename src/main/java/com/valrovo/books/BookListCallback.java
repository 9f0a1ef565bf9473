/*
 * Passes selection-mode changes from the book list on to its fragment: it stores the flag on the
 * fragment, then asks the fragment to update which views are shown.
 */
package com.valrovo.books;

import com.valrovo.reader.gui.logic.ThemeHelper;

final class BookListCallback implements BookListListener {
    String language;
    final BookListDragableFragment fragment;

    BookListCallback(BookListDragableFragment fragment) {
        this.fragment = fragment;
        // The locale language is read once, at construction, from the fragment's activity.
        language = ThemeHelper.getLocale(this.fragment.getActivity()).getLanguage();
    }

    @Override
    public final void onSelectionCountChanged(int selectedCount, int totalCount) {
    }

    @Override
    public final void onStateChanged(boolean selectionMode) {
        this.fragment.selectionMode = selectionMode;
        this.fragment.updateViewVisibility(selectionMode);
    }

}
