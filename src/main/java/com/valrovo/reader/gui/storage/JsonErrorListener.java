/*
 * Volley error listener that logs the error, stores it on the AppState and notifies that state's
 * listeners.
 */
package com.valrovo.reader.gui.storage;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class JsonErrorListener implements Response.ErrorListener {
    final AppState fetcher;

    JsonErrorListener(AppState fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // The response and data fields are left as they were.
        this.fetcher.error = error;
        this.fetcher.notifyListeners();
    }
}
