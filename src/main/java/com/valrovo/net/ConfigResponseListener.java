package com.valrovo.net;

import android.content.SharedPreferences;

import com.android.volley.z;

final class ConfigResponseListener implements z {
    final NetworkManager owner;
    final SharedPreferences prefs;
    final BookListCallback callback;


    ConfigResponseListener(NetworkManager networkManager, SharedPreferences preferences, BookListCallback callback) {
        owner = networkManager;
        prefs = preferences;
        this.callback = callback;
    }

    @Override
    public final void a(final Object onSuccess) {
        final org.a.c configResponse = (org.a.c) onSuccess;
        try {
            final String zipUrl = configResponse.g("BookList_Zip");
            final String baseUrl = configResponse.g("Topics_Url");

            String baseFileUrl = configResponse.g("Download_Url");


            configResponse.c("version");
            if (configResponse.h("FlatImage_1")) {
                final String imageUrl = configResponse.g("FlatImage_1");
                final String imageUrlSmall = configResponse.g("FlatImage_2");
                SharedPreferences.Editor editor =
                    this.prefs.edit()
                        .putString("flatImage", imageUrl)
                        .putString("flatImageSmall", imageUrlSmall);
                editor.commit();
            }

            SharedPreferences.Editor editor =
                this.prefs.edit()
                    .putString("baseurl", baseUrl)
                    .putString("zipfileUrl", zipUrl)
                    .putString("basefileurl", baseFileUrl);
            editor.commit();

            callback.onSuccess(baseUrl, baseFileUrl, zipUrl);
        } catch (Exception e) {
            callback.onError(e);
            e.printStackTrace();
        }

    }
}
