/*
 * Finishes a user-info submission. For every result it re-enables the dialog's fields and hides
 * the progress bar. On code 5 it saves the name and closes the dialog; otherwise it shows an error
 * toast and leaves the dialog open for another try.
 */
package com.valrovo.user;

import android.widget.ProgressBar;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class RegisterResultHandler implements ResultCallback {

	final RegisterClickListener clickListener;
	final String name;

	RegisterResultHandler(final RegisterClickListener owner, final String name) {
		this.clickListener = owner;
		this.name = name;
	}

	@Override
	public final void onResult(final int resultCode, final org.json.JSONObject result) {
		clickListener.nameField.setEnabled(true);
		clickListener.phoneField.setEnabled(true);
		clickListener.progressBar.setVisibility(ProgressBar.INVISIBLE);

		if (resultCode == 5) {
			Toast.makeText(clickListener.activity,
					R.string.information_was_registered_successfully,
					Toast.LENGTH_LONG).show();
			// This stores the name captured at click time, not the field's current text, both in
			// memory and in preferences.
			clickListener.owner.setName(name);
			clickListener.dialog.cancel();
		} else {
			Toast.makeText(clickListener.activity,
					R.string.problem_in_registerd_information,
					Toast.LENGTH_LONG).show();
		}
	}
}
