package com.valrovo.reader.gui.logic;

import com.android.volley.VolleyError;

/*
 * Told by BookListRefresher what came of a library check: the library is there but does not hold
 * what was looked for (openBookPage), it was brought up to date (onResult, with the list's url),
 * or the update failed (onError).
 */
public interface RequestCallback {
	void openBookPage();

	void onResult(String result);

	void onError(VolleyError error);
}
