/*
 * Toggles playback from the collapsed bar's button. It pauses when the player's ticker is running
 * and starts otherwise, and the resulting icon change arrives through PlaybackStateListener.
 */
package com.valrovo.books;

import android.view.View;

final class PlayPauseListener implements View.OnClickListener {
    final MusicPanelController panel;

    PlayPauseListener(MusicPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (this.panel.player.ticker.isRunning()) {
            this.panel.player.pause();
        } else {
            this.panel.player.start();
        }
    }
}
