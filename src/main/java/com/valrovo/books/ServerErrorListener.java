/*
 * Volley error callback that shows a short server_connection_error toast on the owning listener's
 * activity, ignoring the error details.
 */
package com.valrovo.books;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class ServerErrorListener implements com.android.volley.Response.ErrorListener {
final UpdateLibraryClickListener owner;

ServerErrorListener(UpdateLibraryClickListener owner) {
	this.owner = owner;
}

@Override
public final void onErrorResponse(com.android.volley.VolleyError error) {
	Toast.makeText(owner.activity, R.string.server_connection_error,
			Toast.LENGTH_SHORT).show();
}
}
