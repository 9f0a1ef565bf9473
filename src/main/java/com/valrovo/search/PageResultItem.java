package com.valrovo.search;

public final class PageResultItem extends SearchResultItem {

    final boolean contentAvailable;
    final int firstPage;
    final int lastPage;
    final boolean volumeFlag;
    public String pageNumber;
    public String content;
    public String query;

    public PageResultItem(String query, org.a.c jsonObject, org.a.c pages) throws org.a.b_2 {
        super(jsonObject);
        this.type = 1;

        final String pageNum = !jsonObject.h("book_page_num") ? null : jsonObject.g("book_page_num");

        String content = "";

        if (pages != null) {
            final String id = jsonObject.g("book_link_id") + "_" + pageNum;
            org.a.c item = pages.e(id);
            if (item.h("book_content")) {
                content = item.d("book_content").e(0);
            }
        }

        final int firstPage = !jsonObject.h("book_first_page") ? 1 : jsonObject.c("book_first_page");
        final int lastPage = !jsonObject.h("book_last_page") ? 1000 : jsonObject.c("book_last_page");
        final int volumeFlag = !jsonObject.h("is_jeld_koli") ? 0 : jsonObject.c("is_jeld_koli");

        this.pageNumber = pageNum;
        this.content = content;
        this.contentAvailable = true;
        this.query = query;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
        this.volumeFlag = volumeFlag == 1;
    }
}
