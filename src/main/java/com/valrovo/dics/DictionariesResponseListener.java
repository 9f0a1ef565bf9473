/*
 * Turns the catalogue JSON into a list of Dictionary models and emits it to the subscriber in a
 * single onNext. A malformed response goes to onError instead.
 */
package com.valrovo.dics;

import com.android.volley.Response;
import com.valrovo.reader.gui.storage.AppConfig;

import java.util.ArrayList;

import rx.Subscriber;

final class DictionariesResponseListener implements Response.Listener {
    final DictionariesRequestAction parent;
    final Subscriber subscriber;

    DictionariesResponseListener(DictionariesRequestAction parent, Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public final void onResponse(Object response) {
        org.json.JSONObject json = (org.json.JSONObject) response;
        try {
            org.json.JSONArray jsonArray = json.getJSONArray("dics");
            ArrayList<Dictionary> dictionaries = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // When the book id is "1", every entry is kept; otherwise entries whose
                // publish_type is "private" are skipped. A missing publish_type or required field
                // throws and abandons the whole list.
                if (AppConfig.getBookId().equals("1") || !jsonArray.getJSONObject(i).getString("publish_type").equals("private"))
                    dictionaries.add(new Dictionary(jsonArray.getJSONObject(i)));
            }
            // No onCompleted follows, so this list is the only emission.
            subscriber.onNext(dictionaries);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }

    }
}
