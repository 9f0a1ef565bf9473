/*
 * Lets the user choose one existing highlights file and hands it to PrefActivity as the result of
 * requestImportHighlights.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.nononsenseapps.filepicker.FilePickerActivity;

// "import highlights": pick a highlights file, PrefActivity reads it in (HighlightIO)
final class ImportHighlightsListener implements View.OnClickListener {
    final PrefActivity activity;

    ImportHighlightsListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        // Before API 19 there is no document picker, so the file picker opens in file mode at the
        // external storage root and allows only one file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(activity, FilePickerActivity.class);
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_FILE);
            intent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        activity.startActivityForResult(intent, activity.requestImportHighlights);
    }
}
