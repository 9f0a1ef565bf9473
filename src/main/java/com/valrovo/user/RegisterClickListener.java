/*
 * Handles the confirm button of the user-info dialog. It rejects an empty name, then locks the
 * fields and shows progress. It then sends the URL-encoded name and the phone, together with the
 * current session id, to the server. RegisterResultHandler later undoes the locking.
 */
package com.valrovo.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class RegisterClickListener implements View.OnClickListener {

	final UserManager owner;
	final EditText nameField;
	final Activity activity;
	final ProgressBar progressBar;
	final EditText phoneField;
	final AlertDialog dialog;
	RegisterClickListener(final UserManager owner, final EditText nameField, final Activity activity, final ProgressBar progressBar, final EditText phoneField, final AlertDialog dialog) {
		this.owner = owner;
		this.nameField = nameField;
		this.activity = activity;
		this.progressBar = progressBar;
		this.phoneField = phoneField;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		final String name = nameField.getText().toString();
		// Only the exact empty string is rejected, so a name made only of spaces is sent as it is.
		if (name.equals("")) {
			Toast.makeText(activity, R.string.full_name, Toast.LENGTH_LONG).show();
			return;
		}

		// The fields stay disabled and the progress bar stays visible until
		// RegisterResultHandler.onResult runs for this request.
		progressBar.setVisibility(ProgressBar.VISIBLE);
		nameField.setEnabled(false);
		phoneField.setEnabled(false);

		String phone = phoneField.getText().toString();
		try {
			if(name == null) {
				new RegisterResultHandler(this, name).onResult(3, null);
			} else {
				owner.request(
					"http://www.bookstore.example/index.php?r=soap/setuserinfo&session="
							+ owner.sessionId + "&name="
							+ URLEncoder.encode(name, "utf-8")
							+ (phone != null ? ("&tell=" + phone) : ""),
							new RegisterResultHandler(this, name));
			}
		} catch (final UnsupportedEncodingException e) {
			// UTF-8 is always available on Java platforms; if this path were reached, no handler
			// would run and the fields would stay disabled.
			e.printStackTrace();
		}
	}
}
