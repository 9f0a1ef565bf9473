/*
 * Adapts Volley's error callback to ResponseListener.onError and drops the VolleyError, so callers
 * learn only that the request failed.
 */
package com.valrovo.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorResponseListener implements Response.ErrorListener {

	final UserManager owner;
	final ResponseListener listener;

	ErrorResponseListener(final UserManager owner, final ResponseListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(final VolleyError error) {
		listener.onError();
	}
}
