package com.valrovo.net;

import com.android.volley.ae;
import com.android.volley.y;

final class ConfigErrorListener implements y {
    final NetworkManager owner;
    final BookListCallback callback;


    ConfigErrorListener(NetworkManager networkManager, BookListCallback callback) {
        owner = networkManager;
        this.callback = callback;
    }

    @Override
    public final void a(final ae onError) {
        this.callback.onError(onError);
    }
}
