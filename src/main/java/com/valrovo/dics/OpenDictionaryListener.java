/*
 * Opens DictionaryActivity from the given activity when the view is clicked. DictionaryView
 * attaches it to the settings menu button.
 */
package com.valrovo.dics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Launches the dictionary activity.
 */
final class OpenDictionaryListener implements View.OnClickListener {
    final Activity activity;

    OpenDictionaryListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, DictionaryActivity.class));
    }
}
