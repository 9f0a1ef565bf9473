package com.valrovo.reader.gui.storage;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valrovo.net.NetworkManager;

import org.json.JSONObject;

/**
 * The app-wide copy of the settings JSON that the server sends (for example "bookAdvertise").
 * JsonSuccessListener and JsonErrorListener store the answer and the error here.
 */
public final class AppState {
	private static AppState instance;

	public JSONObject settings = new JSONObject();
	JSONObject response;
	JSONObject data;
	VolleyError error;
	long lastUpdated;

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	// asks for the settings at the app's start: the config at the app's base URL (as NetworkManager.fetchConfig)
	public final void fetch(Context context) {
		FetchListeners listeners = new FetchListeners(this);
		listeners.successListener = new JsonSuccessListener(this);
		listeners.errorListener = new JsonErrorListener(this);
		NetworkManager.getInstance(context).addRequest(new JsonObjectRequest(Request.Method.GET,
				AppConfig.resolveHost(AppConfig.getBaseUrl()), listeners.successListener, listeners.errorListener));
	}

	// takes the settings from the newly stored answer: its "settings" object, or the whole answer
	final void notifyListeners() {
		if (data != null) {
			JSONObject newSettings = data.optJSONObject("settings");
			settings = newSettings != null ? newSettings : data;
		}
	}
}
