/*
 * Applies the font chosen in the fonts spinner to the editor's selection. The spinner position
 * indexes the fonts array given at construction, so the array must follow the spinner's order.
 */
package com.valrovo.note;

import android.view.View;
import android.widget.AdapterView;

final class FontsSelectedListener implements AdapterView.OnItemSelectedListener {
    final NoteEditorFragment fragment;
    /**
     * Font names in spinner order; each is put into the script string as is, between single
     * quotes.
     */
    final String[] fonts;

    FontsSelectedListener(NoteEditorFragment noteEditorFragment, String[] fonts) {
        this.fragment = noteEditorFragment;
        this.fonts = fonts;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // RichEditor has no call for it: the editor page runs the command itself
        this.fragment.editor.loadUrl("javascript:document.execCommand('fontName', false, '" + fonts[position] + "');");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
