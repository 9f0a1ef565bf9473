/*
 * Callback that receives a page's selected text as a string.
 */
package com.valrovo.search;

public interface SelectionCallback {
    void onSelected(final String text);
}
