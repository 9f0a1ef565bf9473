/*
 * Passes a failed Volley catalogue request on to the Rx subscriber waiting for the list.
 */
package com.valrovo.dics;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class DictionariesErrorListener implements Response.ErrorListener {
    final DictionariesRequestAction parent;
    final Subscriber subscriber;

    DictionariesErrorListener(DictionariesRequestAction parent, Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The underlying cause, when there is one, is reported instead of the Volley wrapper, so
        // subscribers see the original exception.
        subscriber.onError(error.getCause() != null ? error.getCause() : error);
    }
}
