/*
 * A search result for a whole book, tagged type 0, which tells SearchResultViewHolder to use the
 * book layout. Adds the year and book type from the JSON; each is null when its key is absent.
 */
package com.valrovo.search;

public final class BookResultItem extends SearchResultItem {

    final String year;
    private final String bookType;

    public BookResultItem(org.json.JSONObject jsonObject) throws org.json.JSONException {
        super(jsonObject);
        this.type = 0;

        final String bookType = !jsonObject.has("book_type") ? null : jsonObject.getString("book_type");
        final String year = !jsonObject.has("book_year") ? null : jsonObject.getString("book_year");

        this.year = year;
        this.bookType = bookType;
    }
}
