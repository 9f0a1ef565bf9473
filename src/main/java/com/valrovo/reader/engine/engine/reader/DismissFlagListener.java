/*
 * Dialog button callback that clears slot 0 of a boolean array held by reference, so any other
 * holder of that array sees the change.
 */
package com.valrovo.reader.engine.engine.reader;

final class DismissFlagListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final boolean flags[];

    DismissFlagListener(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        this.flags[0] = false;
    }
}
