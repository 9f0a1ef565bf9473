package com.valrovo.net;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valrovo.reader.MyApplication;

/**
 * The server URLs of the last config (NetworkManager.fetchConfig): topics (base), files and the zipped book list,
 * plus the cover image roots that ConfigResponseListener keeps in the preferences.
 */
public class ServerUrls {
    public final String baseUrl;
    public final String baseFileUrl;
    public final String zipUrl;
    public final String primaryBaseUrl;
    public final String secondaryBaseUrl;

    public ServerUrls(String baseUrl, String baseFileUrl, String zipUrl) {
        this.baseUrl = baseUrl;
        this.baseFileUrl = baseFileUrl;
        this.zipUrl = zipUrl;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
        primaryBaseUrl = prefs.getString("flatImageSmall", baseUrl);
        secondaryBaseUrl = prefs.getString("flatImage", baseUrl);
    }
}
