/*
 * Turns ResponseListener events into ResultCallback codes: any error becomes 0 with no data, and
 * any received JSON becomes 5.
 */
package com.valrovo.user;

final class ForwardingResponseListener implements ResponseListener {

	final UserManager owner;
	final ResultCallback callback;

	ForwardingResponseListener(final UserManager owner, final ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onError() {
		callback.onResult(0, null);
	}

	@Override
	public final void onSuccess(final org.json.JSONObject result) {
		callback.onResult(5, result);
	}
}
