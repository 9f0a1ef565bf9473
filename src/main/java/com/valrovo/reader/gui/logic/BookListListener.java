package com.valrovo.reader.gui.logic;

import java.util.ArrayList;

/*
 * Gets, on the main thread, the items BookListRefresher.requestBooks found (null when the
 * network library has not been downloaded yet).
 */
public interface BookListListener {
	void onLoaded(ArrayList<BookItem> books);
}
