package com.valrovo.reader.gui.logic;

import java.util.ArrayList;

/*
 * Gets the banner entries CategoryLoader fetched (null when they could not be fetched).
 */
public interface CategoriesCallback {
	void onCategoriesLoaded(ArrayList<BookCategory> categories);
}
