/*
 * Receives Volley's reply and hands it to ResponseListener.onSuccess through a
 * ResponseDeliveryTask posted on the UserManager's handler, so delivery happens later on that
 * handler's thread.
 */
package com.valrovo.user;

import com.android.volley.Response;

final class MainThreadResponseListener implements Response.Listener {

	final UserManager owner;
	final ResponseListener listener;

	MainThreadResponseListener(final UserManager owner, final ResponseListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResponse(final Object response) {
		final org.json.JSONObject result = (org.json.JSONObject) response;
		owner.handler.post(new ResponseDeliveryTask(this, result));
	}
}
