/*
 * Broadcasts a change made in the font settings panel from the pager fragment's activity. The
 * fragment must be attached when the panel calls back, or getActivity() is null.
 */
package com.valrovo.note;

import android.content.Intent;

import com.valrovo.reader.engine.engine.FontSettingsPanel;

final class FontPanelCallback implements FontSettingsPanel.Listener {
    final NotePagerFragment fragment;

    FontPanelCallback(NotePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSettingsChanged() {
        // NotePagerReceiver restyles the shown notes
        this.fragment.getActivity().sendBroadcast(new Intent("ir.valrovo.reader.NOTE_SETTINGS_CHANGED"));
    }
}
