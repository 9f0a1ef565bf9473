/*
 * Volley error listener that shows a long toast with the server connection error text for any
 * failed request.
 */
package com.valrovo.books;

import android.app.Activity;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class NetworkErrorListener implements com.android.volley.Response.ErrorListener {
    final Activity activity;

    NetworkErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError volleyError) {
        Toast.makeText(activity, R.string.server_connection_error, Toast.LENGTH_LONG).show();
    }

}
