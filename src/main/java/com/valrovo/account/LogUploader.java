/*
 * Keeps the context and the shared Volley queue that the sync thread and both listeners read; each
 * startSync call starts a new LogSyncThread.
 */
package com.valrovo.account;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.valrovo.net.NetworkManager;

public final class LogUploader {

	Context context;
	RequestQueue requestQueue;

	public LogUploader(Context context) {
		this.context = context;
		requestQueue = NetworkManager.getInstance(context).getRequestQueue();
	}

	public final void startSync() {
		new LogSyncThread(this).start();
	}
}
