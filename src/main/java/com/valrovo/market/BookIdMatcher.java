/*
 * Matches a BookItem to a download id by parsing its bookNumber as an integer. Null items, empty
 * numbers and the text "null" in any letter case never match.
 */
package com.valrovo.market;

import android.text.TextUtils;

import com.valrovo.net.download.ItemMatcher;
import com.valrovo.reader.gui.logic.BookItem;

final class BookIdMatcher implements ItemMatcher {
    final DownloadStatusListener listener;

    BookIdMatcher(final DownloadStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean matches(final Object item, final int id) {
        if (item != null) {
            final BookItem bookItem = (BookItem) item;
            if (!TextUtils.isEmpty(bookItem.bookNumber)) {
                if (bookItem.bookNumber.toLowerCase().equals("null")) {
                    return false;
                }
                // Any other non-numeric bookNumber makes parseInt throw NumberFormatException,
                // which is not caught here, and "0042" matches id 42.
                if (Integer.parseInt(bookItem.bookNumber) == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
