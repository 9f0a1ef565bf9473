package com.valrovo.books;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class VolleyErrorListener implements com.android.volley.y {
    final ServerResponseListener owner;

    VolleyErrorListener(ServerResponseListener context) {
        this.owner = context;
    }

    @Override
    public final void a(com.android.volley.ae volleyerror) {
        Toast.makeText(owner.fragment.getActivity(), R.string.server_connection_error, Toast.LENGTH_SHORT).show();
    }
}
