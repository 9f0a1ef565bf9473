package com.valrovo.reader.gui.storage;

import com.android.volley.VolleyError;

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

	// takes the settings from the newly stored answer: its "settings" object, or the whole answer
	final void notifyListeners() {
		if (data != null) {
			JSONObject newSettings = data.optJSONObject("settings");
			settings = newSettings != null ? newSettings : data;
		}
	}
}
