/*
 * Volley success listener that stores the JSON object as both response and data on the AppState,
 * stamps lastUpdated with the current time, and notifies listeners.
 */
package com.valrovo.reader.gui.storage;

import com.android.volley.Response;

final class JsonSuccessListener implements Response.Listener {
    final AppState fetcher;

    JsonSuccessListener(AppState fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onResponse(Object data) {
        // The raw Listener type makes a cast necessary; a payload that is not a JSONObject throws
        // ClassCastException.
        org.json.JSONObject resp = (org.json.JSONObject) data;
        this.fetcher.response = resp;
        this.fetcher.data = resp;
        this.fetcher.lastUpdated = System.currentTimeMillis();
        // All fields are set before notifying, so listeners see the new values.
        this.fetcher.notifyListeners();
    }
}
