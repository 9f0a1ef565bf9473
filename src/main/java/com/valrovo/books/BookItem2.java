package com.valrovo.books;

public final class BookItem2 {
    public int bookId;
    public String title;

    public BookItem2(int bookId, String title) {
        this.bookId = bookId;
        this.title = title;
    }
}
