/*
 * Rx source for the remote dictionary catalogue. Each subscription queues one Volley JSON request,
 * and that request's success and error listeners push the outcome to that same subscriber.
 */
package com.valrovo.dics;

import com.android.volley.toolbox.JsonObjectRequest;
import com.valrovo.net.NetworkManager;

import rx.Observable;
import rx.Subscriber;

final class DictionariesRequestAction implements Observable.OnSubscribe {

    final DictionaryListFragment fragment;

    DictionariesRequestAction(DictionaryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object subscriberObject) {
        final Subscriber subscriber = (Subscriber) subscriberObject;
        // The nanoTime query value changes the URL on every call, so an earlier cached response
        // for the same URL is not returned.
        final String url = "https://www.dictionary-library.example/api/Dictionary/libs/lib1.txt?v=" + System.nanoTime();
        JsonObjectRequest request = new JsonObjectRequest(url,
                new DictionariesResponseListener(this, subscriber),
                new DictionariesErrorListener(this, subscriber));
        // The request queue is obtained through the fragment's activity, so the fragment must be
        // attached when this runs.
        NetworkManager.getInstance(fragment.getActivity()).getRequestQueue().add(request);
    }
}
