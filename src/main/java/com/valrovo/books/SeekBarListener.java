/*
 * Lets the user scrub the seek bar. Touching sets userSeeking so redraws stop moving the thumb,
 * and releasing clears it and seeks to the chosen progress.
 */
package com.valrovo.books;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MusicPanelController panel;

    SeekBarListener(MusicPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        panel.userSeeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        panel.userSeeking = false;
        panel.player.seekTo(seekBar.getProgress());
    }

}
