/*
 * Sets the heading of the current block from the headings spinner. The position is passed straight
 * on, so position 2 becomes setHeading(2), and the entries must follow RichEditor's heading
 * numbers.
 */
package com.valrovo.note;

import android.view.View;
import android.widget.AdapterView;

final class HeadingsSelectedListener implements AdapterView.OnItemSelectedListener {
    final NoteEditorFragment fragment;

    HeadingsSelectedListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.editor.setHeading(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
