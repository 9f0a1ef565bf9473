/*
 * Click handler for the panel close button. It stops playback on the controller's shared player.
 */
package com.valrovo.books;

import android.view.View;

final class PanelCloseListener implements View.OnClickListener {
    final MusicPanelController panel;

    PanelCloseListener(MusicPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        this.panel.player.stopPlayback();
    }
}
