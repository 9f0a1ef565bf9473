/*
 * Input callback of the new-note dialog; confirming the title sets the shared submit flag to true,
 * so dismissal inserts the note.
 */
package com.valrovo.note;

final class NoteTitleInputListener implements com.afollestad.materialdialogs.MaterialDialog.InputCallback {
    final boolean[] result;

    NoteTitleInputListener(boolean[] result) {
        this.result = result;
    }

    @Override
    public final void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
        result[0] = true;
    }
}
