/*
 * Sign-in button handler of the session-expired dialog. It first clears the old session with
 * UserSession.logout, then opens NoActionbarFragmentContainerActivity with the AccountFragment
 * class name in the fragment extra, and runs the optional callback last, skipping it when null.
 */
package com.valrovo.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.valrovo.reader.gui.AccountFragment;
import com.valrovo.user_v2.NoActionbarFragmentContainerActivity;

final class SignInClickListener implements DialogInterface.OnClickListener {

	final Activity activity;

	final Runnable callback;

	SignInClickListener(Activity activity, Runnable callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new UserSession(activity).logout();
		Intent intent = new Intent(activity, NoActionbarFragmentContainerActivity.class);
		intent.putExtra("fragment", AccountFragment.class.getName());
		activity.startActivity(intent);
		if (callback != null) {
			callback.run();
		}
	}
}
