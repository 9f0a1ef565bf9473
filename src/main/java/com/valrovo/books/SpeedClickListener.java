/*
 * Cycles playback speed upward in 0.1 steps on each tap, saves it, updates the label and asks the
 * player to apply it.
 */
package com.valrovo.books;

import android.view.View;

final class SpeedClickListener implements View.OnClickListener {
    final MusicPanelController panel;

    SpeedClickListener(MusicPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        float speed = panel.preferences.getFloat("music_panel_speed", 1.0f);
        float v = (float) (speed + 0.1);
        // Values above 2.0 wrap back to 1.0, so the cycle runs from 1.0 to about 2.0.
        if (v > 2.0f)
            v = 1.0f;
        // commit writes synchronously, so applySpeed reads the new value.
        panel.preferences.edit().putFloat("music_panel_speed", v).commit();
        panel.updateSpeedText(v);
        panel.player.applySpeed();
    }
}
