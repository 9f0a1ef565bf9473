/*
 * Handles a successful configuration response from Volley. It reads the download, topics and zip
 * URLs from the JSON object, saves them in SharedPreferences, and then reports them to the
 * BookListCallback. Any missing key or wrong type ends in onError instead of onSuccess.
 */
package com.valrovo.net;

import android.content.SharedPreferences;

import com.android.volley.Response;

final class ConfigResponseListener implements Response.Listener {
    final NetworkManager owner;
    final SharedPreferences prefs;
    final BookListCallback callback;


    ConfigResponseListener(NetworkManager networkManager, SharedPreferences preferences, BookListCallback callback) {
        owner = networkManager;
        prefs = preferences;
        this.callback = callback;
    }

    @Override
    public final void onResponse(final Object response) {
        final org.json.JSONObject configResponse = (org.json.JSONObject) response;
        try {
            final String zipUrl = configResponse.getString("BookList_Zip");
            final String baseUrl = configResponse.getString("Topics_Url");

            String baseFileUrl = configResponse.getString("Download_Url");


            // The value is discarded, but getInt throws when version is absent or not numeric.
            // Such a response goes to onError before anything is saved.
            configResponse.getInt("version");
            // The flat images are optional. When FlatImage_1 is present, FlatImage_2 is required
            // too, and this pair is committed before the main URLs.
            if (configResponse.has("FlatImage_1")) {
                final String imageUrl = configResponse.getString("FlatImage_1");
                final String imageUrlSmall = configResponse.getString("FlatImage_2");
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
