/*
 * Runs once per page parsed from a book's pages XML and inserts one pages row per call. It takes
 * the first run of digits from the page and volume labels and marks pages whose label mentions an
 * introduction as type 1. It also stores the page's start and end offsets. A counter array shared
 * with PagesImporter supplies a fallback page number and advances on every call.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.ContentValues;

import com.valrovo.reader.engine.book.PageXmlCallback;
import com.valrovo.reader.engine.book.XmlPageParser;

final class PageXmlHandler implements PageXmlCallback {
    final int[] counter;
    final PagesImporter importer;

    PageXmlHandler(PagesImporter pagesImporter, int[] counter) {
        this.importer = pagesImporter;
        this.counter = counter;
    }

    @Override
    public final void onPage(XmlPageParser xmlPageParser) {
        int page;
        boolean isIntroduction;
        ContentValues contentValues = new ContentValues();
        // Running counter is the fallback page number when none can be parsed
        int counterValue = this.counter[0];
        this.counter[0] = counterValue + 1;
        if (xmlPageParser.page != null) {
            try {
                // The regex keeps only the first run of digits, so "p. 12-13" becomes 12. A label
                // with no digits is left unchanged and fails parseInt, so the counter value is
                // used instead.
                page = Integer.parseInt(xmlPageParser.page.replaceAll(".*?(\\d+).*", "$1"));
            } catch (Exception e) {
                page = counterValue;
            }
            try {
                isIntroduction = xmlPageParser.page.matches(".*(مقدمه|Introduction).*");
            } catch (Exception e2) {
                isIntroduction = false;
            }
        } else {
            isIntroduction = false;
            page = counterValue;
        }
        // Volume stays 0 when the label is missing or holds no digits.
        int volume = 0;
        if (xmlPageParser.volume != null) {
            try {
                volume = Integer.parseInt(xmlPageParser.volume.replaceAll(".*?(\\d+).*", "$1"));
            } catch (Exception e3) {
            }
        }
        contentValues.put(PagesTable.COLUMN_TYPE, Integer.valueOf(isIntroduction ? 1 : 0));
        contentValues.put(PagesTable.COLUMN_PAGE, Integer.valueOf(page));
        contentValues.put(PagesTable.COLUMN_VOLUME, Integer.valueOf(volume));
        contentValues.put(PagesTable.COLUMN_BOOK_NUMBER, Integer.valueOf(this.importer.table.bookInfo.bookNumber));
        contentValues.put(PagesTable.COLUMN_START, Integer.valueOf(xmlPageParser.start));
        contentValues.put(PagesTable.COLUMN_END, Integer.valueOf(xmlPageParser.end));
        this.importer.table.database.getDatabase().insert(PagesTable.TABLE_NAME, null, contentValues);
    }
}
