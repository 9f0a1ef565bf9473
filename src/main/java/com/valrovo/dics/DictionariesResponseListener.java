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
    public final void onResponse(Object obj) {
        org.a.c json = (org.a.c) obj;
        try {
            org.a.a_2 jsonArray = json.d("dics");
            ArrayList<Dictionary> dictionaries = new ArrayList<>();
            for (int i = 0; i < jsonArray.a(); i++) {
                if (AppConfig.getBookId().equals("1") || !jsonArray.c(i).g("publish_type").equals("private"))
                    dictionaries.add(new Dictionary(jsonArray.c(i)));
            }
            subscriber.onNext(dictionaries);
        } catch (org.a.b_2 e) {
            e.printStackTrace();
            subscriber.onError(e);
        }

    }
}
