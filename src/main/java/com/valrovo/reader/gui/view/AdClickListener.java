package com.valrovo.reader.gui.view;

import android.view.View;

// the countdown text: closes the advert once the countdown is over
final class AdClickListener implements View.OnClickListener {
    final AdActivity activity;

    AdClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.countdown == 0) {
            activity.finish();
        }
    }
}
