/*
 * Shows a dialog that asks for label text; saving is left to the dismiss listener, which gets the
 * input field, the id and onSave.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.widget.EditText;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

public final class LabelDialog {
    public static void show(final Activity activity, long id, final Runnable onSave) {
        // A single-element array lets the input callback, the cancel handler and the dismiss
        // listener share one mutable flag, which starts as true.
        final boolean[] saveEnabled = {true};
        com.afollestad.materialdialogs.MaterialDialog labelDialog =
                new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                        .title(R.string.set_label)
                        .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                        .input(activity.getString(R.string.set_label), null, new LabelInputCallback(saveEnabled))
                        .negativeText(android.R.string.cancel)
                        .onNegative(new DismissFlagListener(saveEnabled))
                        .build();

        final EditText et = labelDialog.getInputEditText();
        // Set after build so the listener can be given the dialog's own input field.
        labelDialog.setOnDismissListener(new HighlightNoteDismissListener(saveEnabled, et, activity, id, onSave));
        labelDialog.show();

    }

}
