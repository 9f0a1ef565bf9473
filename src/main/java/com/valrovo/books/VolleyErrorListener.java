/*
 * When a Volley request fails, shows a short server-connection error toast on the activity of the
 * fragment held by UpdateLibraryListener. The error object is not inspected.
 */
package com.valrovo.books;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class VolleyErrorListener implements com.android.volley.Response.ErrorListener {
    final UpdateLibraryListener owner;

    VolleyErrorListener(UpdateLibraryListener context) {
        this.owner = context;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError volleyerror) {
        Toast.makeText(owner.fragment.getActivity(), R.string.server_connection_error, Toast.LENGTH_SHORT).show();
    }
}
