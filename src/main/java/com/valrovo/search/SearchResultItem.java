package com.valrovo.search;

public class SearchResultItem {

    public String bookNumber;
    public String title;
    public String volume;
    public String author;
    public int type;

    SearchResultItem(org.a.c jsonObject) throws org.a.b_2 {

        final String volume = !jsonObject.h("book_jeld_num") ? null : jsonObject.g("book_jeld_num");
        final String author = !jsonObject.h("book_nevisandeh") ? null : jsonObject.g("book_nevisandeh");
        final String title = jsonObject.g("book_name");
        final String bookNumber = jsonObject.g("book_number");

        this.bookNumber = bookNumber;
        this.title = title;
        this.volume = volume;
        this.author = author;
    }
}
