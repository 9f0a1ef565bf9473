/*
 * Copies the "credit" field of a successful reply (code 5) into the UserManager and its
 * preferences before passing the result on, while other codes pass straight through.
 */
package com.valrovo.user;

import android.content.SharedPreferences;

final class CreditUpdateCallback implements ResultCallback {

	final UserManager owner;
	final ResultCallback callback;

	CreditUpdateCallback(UserManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onResult(final int resultCode, final org.json.JSONObject result) {
		if (resultCode == 5) {
			final SharedPreferences sharedPreferences = owner.context
					.getSharedPreferences("last_config.xml", 0);
			try {
				// This runs before the credit is parsed, so the user is marked logged in even when
				// the reply then fails to parse.
				owner.markLoggedIn();
				owner.credit = result.getInt("credit");

				sharedPreferences.edit()
						.putInt("credit", owner.credit)
						.commit();
			} catch (org.json.JSONException e) {
				e.printStackTrace();
				// A missing or non-integer credit turns the success into code 4, so the wrapped
				// callback never receives 5 for an unusable reply.
				callback.onResult(4, result);
				return;
			}
		}

		callback.onResult(resultCode, result);
	}
}
