package com.valrovo.search;

public class SearchResultItem {

    public String bookNumber;
    public String title;
    public String volume;
    public String author;
    public int type;

    /**
     * book_name and book_number are required and throw JSONException when missing, while volume
     * and author default to null.
     */
    SearchResultItem(org.json.JSONObject jsonObject) throws org.json.JSONException {

        final String volume = !jsonObject.has("book_jeld_num") ? null : jsonObject.getString("book_jeld_num");
        final String author = !jsonObject.has("book_nevisandeh") ? null : jsonObject.getString("book_nevisandeh");
        final String title = jsonObject.getString("book_name");
        final String bookNumber = jsonObject.getString("book_number");

        this.bookNumber = bookNumber;
        this.title = title;
        this.volume = volume;
        this.author = author;
    }
}
