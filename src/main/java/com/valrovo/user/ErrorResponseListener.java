package com.valrovo.user;

import com.android.volley.ae;
import com.android.volley.y;

final class ErrorResponseListener implements y {

	final UserManager owner;
	final ResponseListener listener;

	ErrorResponseListener(final UserManager owner, final ResponseListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void a(final ae error) {
		listener.onError();
	}
}
