package com.valrovo.reader.gui.view;

import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.DigitConverter;

// counts the advert's seconds down once a second; at zero Back works and the text closes the page
final class AdCountdownTask implements Runnable {
    final AdActivity activity;
    final TextView text;
    private boolean started;

    AdCountdownTask(AdActivity activity, TextView text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // The first run only shows the current value. Later runs take one off, so 5 shows 5 down
        // to 1, and the close text appears after five seconds.
        if (started && activity.countdown > 0) {
            activity.countdown--;
        }
        started = true;
        if (activity.countdown > 0) {
            text.setText(DigitConverter.convert(String.valueOf(activity.countdown)));
            // Posts itself again until the count reaches zero.
            text.postDelayed(this, 1000);
        } else {
            text.setText(R.string.ad_close);
        }
    }
}
