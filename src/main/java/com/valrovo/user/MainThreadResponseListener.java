package com.valrovo.user;

import com.android.volley.z;

final class MainThreadResponseListener implements z {

	final UserManager owner;
	final ResponseListener listener;

	MainThreadResponseListener(final UserManager owner, final ResponseListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void a(final Object response) {
		final org.a.c result = (org.a.c) response;
		owner.handler.post(new ResponseDeliveryTask(this, result));
	}
}
