/*
 * Updates the label of the search settings' distance bar as the bar moves, using the text from
 * SearchSettings.nearText.
 */
package com.valrovo.reader.engine.engine.search;

import android.widget.SeekBar;
import android.widget.TextView;

/** Shows the chosen word distance of the search settings dialog. */
final class NearDistanceListener implements SeekBar.OnSeekBarChangeListener {
    final TextView label;

    NearDistanceListener(TextView label) {
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress starts at 0, so the distance is one more than the progress: progress 0 shows
        // distance 1.
        label.setText(SearchSettings.nearText(label.getContext(), progress + 1));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
