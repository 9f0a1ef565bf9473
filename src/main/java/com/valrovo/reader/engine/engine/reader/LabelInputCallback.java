package com.valrovo.reader.engine.engine.reader;

import com.afollestad.materialdialogs.MaterialDialog;

/** The label dialog's input was confirmed: the label is saved when the dialog closes. */
final class LabelInputCallback implements MaterialDialog.InputCallback {
    final boolean[] flags;

    LabelInputCallback(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public final void onInput(MaterialDialog dialog, CharSequence input) {
        this.flags[0] = true;
    }
}
