/*
 * Receives the advert HTML from a Volley request and, unless it is null or empty, starts
 * AdActivity with the HTML in the "data" extra.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.android.volley.Response;

// the advert's HTML has come: show it in AdActivity
final class AdResponseListener implements Response.Listener<String> {
    /**
     * Any AppCompatActivity will do, as it only serves as the context for the Intent and for
     * startActivity.
     */
    final AppCompatActivity activity;

    AdResponseListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        Intent intent = new Intent(activity, AdActivity.class);
        intent.putExtra("data", html);
        activity.startActivity(intent);
    }
}
