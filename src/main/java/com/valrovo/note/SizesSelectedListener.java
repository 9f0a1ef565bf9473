/*
 * Sets the font size of the selection from the sizes spinner. The position is shifted by one, so
 * position 0 sets size 1 and position 6 sets size 7.
 */
package com.valrovo.note;

import android.view.View;
import android.widget.AdapterView;

final class SizesSelectedListener implements AdapterView.OnItemSelectedListener {
    final NoteEditorFragment fragment;

    SizesSelectedListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // sizes 1 to 7, as the toolbar state reports them (FONT_1 .. FONT_7)
        this.fragment.editor.setFontSize(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
