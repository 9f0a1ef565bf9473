/*
 * Holder that pairs a Volley success listener and error listener with the AppState they report to;
 * both listener fields start as null.
 */
package com.valrovo.reader.gui.storage;

import com.android.volley.Response;

final class FetchListeners {
    Response.Listener<org.json.JSONObject> successListener;
    Response.ErrorListener errorListener;
    final AppState fetcher;

    FetchListeners(AppState fetcher) {
        this.fetcher = fetcher;
    }
}
