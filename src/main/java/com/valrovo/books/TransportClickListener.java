/*
 * Handles the expanded panel's play, fast-forward and rewind buttons by matching the clicked
 * view's id against each button. Play toggles the same way the bar button does. The other two jump
 * 10000 position units, clamped to the track bounds.
 */
package com.valrovo.books;

import android.view.View;

import com.valrovo.audio.MusicPlayer;

final class TransportClickListener implements View.OnClickListener {
    final MusicPanelController panel;

    TransportClickListener(MusicPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.panel.bodyPlayButton.getId()) {
            if (panel.player.ticker.isRunning()) {
                panel.player.pause();
            } else {
                panel.player.start();
            }
        }
        // The checks are separate ifs rather than else-ifs. Each button has its own id, so only
        // one branch matches per click.
        if (view.getId() == this.panel.forwardButton.getId()) {
            MusicPlayer player = this.panel.player;
            int currentPosition = player.getCurrentPosition();
            int backValue = 10000;
            // Near the end it seeks exactly to the duration. For example, at 55000 of 60000 the
            // remaining time is 5000, so it seeks to 60000.
            int remaining = player.getDuration() - player.getCurrentPosition();
            if (remaining > backValue) {
                player.seekTo(currentPosition + backValue);
            } else {
                player.seekTo(currentPosition + remaining);
            }
        }

        if (view.getId() == this.panel.rewindButton.getId()) {
            MusicPlayer player = this.panel.player;
            int currentPosition = player.getCurrentPosition();
            int backValue = 10000;
            // Within the first 10000 it seeks to 0 instead of a negative position, e.g. 4000 goes
            // to 0.
            if (currentPosition > backValue) {
                player.seekTo(currentPosition - backValue);
            } else {
                player.seekTo(0);
            }
        }
    }
}
