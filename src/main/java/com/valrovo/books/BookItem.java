/*
 * Holds one row of the book list, built by LoadBooksThread from a BookEntry. The delete listeners
 * remove rows whose selected flag is set.
 */
package com.valrovo.books;

import com.valrovo.reader.engine.database.BookEntry;

public final class BookItem {
    public long bookId;
    public String title;
    /**
     * LoadBooksThread fills this with the book's author.
     */
    public String fileName;
    public boolean fileExists;
    public boolean selected;
    public BookEntry book;
    final BookListDragableFragment outer;

    public BookItem(BookListDragableFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public final String toString() {
        return bookId + "-" + title;
    }
}
