package com.valrovo.books;

import android.app.Activity;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class ServerErrorListener2 implements com.android.volley.Response.ErrorListener {
    final Activity activity;

    ServerErrorListener2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError volleyError) {
        Toast.makeText(this.activity, R.string.server_connection_error, Toast.LENGTH_LONG).show();
    }

}
