/*
 * Cancel-button handler of the session-expired dialog: whatever button index arrives, it logs the
 * user out through UserSession and then runs the optional callback, skipped when null.
 */
package com.valrovo.account;

import android.app.Activity;
import android.content.DialogInterface;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	final Runnable callback;

	LogoutClickListener(Activity activity, Runnable callback) {
		this.activity = activity;
		this.callback = callback;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new UserSession(activity).logout();
		if (callback != null) {
			callback.run();
		}
	}
}
