/*
 * Forwards a failed Volley configuration request to a BookListCallback.
 */
package com.valrovo.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ConfigErrorListener implements Response.ErrorListener {
    final NetworkManager owner;
    final BookListCallback callback;


    ConfigErrorListener(NetworkManager networkManager, BookListCallback callback) {
        owner = networkManager;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // The VolleyError is passed on unchanged, so callers can still inspect its network
        // response.
        this.callback.onError(error);
    }
}
