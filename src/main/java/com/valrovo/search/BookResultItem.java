package com.valrovo.search;

public final class BookResultItem extends SearchResultItem {

    final String year;
    private final String bookType;

    public BookResultItem(org.a.c jsonObject) throws org.a.b_2 {
        super(jsonObject);
        this.type = 0;

        final String bookType = !jsonObject.h("book_type") ? null : jsonObject.g("book_type");
        final String year = !jsonObject.h("book_year") ? null : jsonObject.g("book_year");

        this.year = year;
        this.bookType = bookType;
    }
}
