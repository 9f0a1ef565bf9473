/*
 * Moves the sizes spinner to match a font size without firing its listener. Sizes start at 1 and
 * positions at 0, so size 3 selects position 2.
 */
package com.valrovo.note;

final class SizeSelectionRunnable implements Runnable {
    final NoteEditorFragment fragment;
    final int fontSize;

    SizeSelectionRunnable(NoteEditorFragment noteEditorFragment, int fontSize) {
        this.fragment = noteEditorFragment;
        this.fontSize = fontSize;
    }

    @Override
    public void run() {
        this.fragment.setSpinnerSelectionSilently(this.fragment.sizesSpinner, this.fontSize - 1);
    }
}
