/*
 * Callback interface reporting the new page index after a page change.
 */
package com.valrovo.books;

public interface PageChangeCallback {
    void onPageChanged(int newPage);
}
