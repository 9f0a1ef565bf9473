/*
 * Handles a failed log upload by printing the error; the logs rows stay unsynced, so a later sync
 * selects them again.
 */
package com.valrovo.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LogUploadErrorListener implements Response.ErrorListener {

	final LogUploader owner;

	LogUploadErrorListener(LogUploader owner) {
		this.owner = owner;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		System.out.println("### error = " + error);
	}
}
