package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.widget.EditText;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

public final class LabelDialog {
    public static void show(final Activity activity, long id, final Runnable onSave) {
        final boolean[] saveEnabled = {true};
        com.afollestad.materialdialogs.j labelDialog =
                new com.afollestad.materialdialogs.p(activity)
                        .a(R.string.set_label)
                        .d()
                        .a(activity.getString(R.string.set_label), null, new LabelInputCallback(saveEnabled))
                        .f(android.R.string.cancel)
                        .b(new LabelCancelCallback(saveEnabled))
                        .e();

        final EditText et = labelDialog.e();
        labelDialog.setOnDismissListener(new HighlightNoteDismissListener(saveEnabled, et, activity, id, onSave));
        labelDialog.show();

    }

}
