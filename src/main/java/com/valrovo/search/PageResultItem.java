/*
 * A search result for one page of a book, tagged type 1 for SearchResultViewHolder. Besides the
 * shared book fields, it keeps the page number, the snippet, the query that found it, the book's
 * first and last page and a volume flag. The snippet is looked up in the separate pages object
 * under book_link_id, an underscore and the page number. It stays empty when pages is null or the
 * entry has no book_content.
 */
package com.valrovo.search;

public final class PageResultItem extends SearchResultItem {

    final boolean contentAvailable;
    final int firstPage;
    final int lastPage;
    final boolean volumeFlag;
    public String pageNumber;
    public String content;
    public String query;

    public PageResultItem(String query, org.json.JSONObject jsonObject, org.json.JSONObject pages) throws org.json.JSONException {
        super(jsonObject);
        this.type = 1;

        final String pageNum = !jsonObject.has("book_page_num") ? null : jsonObject.getString("book_page_num");

        String content = "";

        if (pages != null) {
            // Example: link id 57 and page 12 give the key 57_12. If the key is missing,
            // getJSONObject throws and the whole item fails.
            final String id = jsonObject.getString("book_link_id") + "_" + pageNum;
            org.json.JSONObject item = pages.getJSONObject(id);
            if (item.has("book_content")) {
                content = item.getJSONArray("book_content").getString(0);
            }
        }

        // A missing page range falls back to 1 and 1000. The volume flag is true only when
        // is_jeld_koli equals 1.
        final int firstPage = !jsonObject.has("book_first_page") ? 1 : jsonObject.getInt("book_first_page");
        final int lastPage = !jsonObject.has("book_last_page") ? 1000 : jsonObject.getInt("book_last_page");
        final int volumeFlag = !jsonObject.has("is_jeld_koli") ? 0 : jsonObject.getInt("is_jeld_koli");

        this.pageNumber = pageNum;
        this.content = content;
        this.contentAvailable = true;
        this.query = query;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
        this.volumeFlag = volumeFlag == 1;
    }
}
