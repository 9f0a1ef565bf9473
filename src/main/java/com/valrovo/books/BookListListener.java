/*
 * Callback contract for a list's selection count and its selection-mode state.
 */
package com.valrovo.books;

public interface BookListListener {
	void onSelectionCountChanged(int selectedCount, int totalCount);
	void onStateChanged(boolean state);
}
