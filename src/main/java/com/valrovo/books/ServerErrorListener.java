package com.valrovo.books;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class ServerErrorListener implements com.android.volley.y {
final ServerErrorOwner owner;

ServerErrorListener(ServerErrorOwner owner) {
	this.owner = owner;
}

@Override
public final void a(com.android.volley.ae error) {
	Toast.makeText(owner.activity, R.string.server_connection_error,
			Toast.LENGTH_SHORT).show();
}
}
