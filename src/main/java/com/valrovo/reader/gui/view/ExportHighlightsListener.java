/*
 * Asks the user where the exported highlights file should go and returns the choice to
 * PrefActivity under requestExportHighlights, whichever of the two pickers is used.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.valrovo.reader.gui.logic.DateFields;

import java.util.Date;

// "export highlights": choose where to write them (below API 19 a folder), PrefActivity writes the file (HighlightIO)
final class ExportHighlightsListener implements View.OnClickListener {
    final PrefActivity activity;

    ExportHighlightsListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // ACTION_CREATE_DOCUMENT exists only from API 19, so older devices get the folder picker
        // instead, answered under the same request code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ChangeRootFolderListener.pickFolder(activity, activity.requestExportHighlights);
            return;
        }
        DateFields date = new DateFields(new Date());
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");
        // The suggested name joins the DateFields year, month and day with underscores before the
        // .ghk extension.
        intent.putExtra(Intent.EXTRA_TITLE, String.format("Valrovo_highlights_%s_%s_%s.ghk", date.year, date.month, date.day));
        activity.startActivityForResult(intent, activity.requestExportHighlights);
    }
}
