/*
 * Dialog button handler that turns the page setup from the dialog's three spinners into
 * PrintAttributes stored on the fragment, then launches a directory picker for the output
 * location. The pick comes back to the fragment's activity-result handling under request code 843.
 */
package com.valrovo.note;

import android.content.Intent;
import android.os.Environment;
import android.print.PrintAttributes.Builder;
import android.print.PrintAttributes.Margins;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintAttributes.Resolution;
import android.print.PrintAttributes;
import android.view.View;
import android.widget.Spinner;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nononsenseapps.filepicker.FilePickerActivity;

final class PrintSettingsCallback implements MaterialDialog.SingleButtonCallback {
    final NoteEditorFragment fragment;

    PrintSettingsCallback(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        View view = dialog.getCustomView();
        Spinner spinner = (Spinner) view.findViewById(R.id.orientation);
        Spinner spinner2 = (Spinner) view.findViewById(R.id.color);
        Spinner spinner3 = (Spinner) view.findViewById(R.id.size);
        int i = PrintAttributes.COLOR_MODE_COLOR;
        // Orientation index 1 means landscape; any other index keeps portrait.
        int i2 = spinner.getSelectedItemPosition() == 1 ? 1 : 0;
        int selectedItemPosition = spinner3.getSelectedItemPosition();
        // Size index n maps to ISO An for 0 through 9. Index 10 or any other value, including -1
        // when nothing is selected, gives A10.
        MediaSize mediaSize = selectedItemPosition == 0 ? MediaSize.ISO_A0 : selectedItemPosition == 1 ? MediaSize.ISO_A1 : selectedItemPosition == 2 ? MediaSize.ISO_A2 : selectedItemPosition == 3 ? MediaSize.ISO_A3 : selectedItemPosition == 4 ? MediaSize.ISO_A4 : selectedItemPosition == 5 ? MediaSize.ISO_A5 : selectedItemPosition == 6 ? MediaSize.ISO_A6 : selectedItemPosition == 7 ? MediaSize.ISO_A7 : selectedItemPosition == 8 ? MediaSize.ISO_A8 : selectedItemPosition == 9 ? MediaSize.ISO_A9 : MediaSize.ISO_A10;
        if (i2 != 0) {
            // asLandscape swaps width and height, so portrait A4 becomes landscape A4.
            mediaSize = mediaSize.asLandscape();
        }
        // The first color choice prints in color, any other in monochrome
        if (spinner2.getSelectedItemPosition() != 0) {
            i = PrintAttributes.COLOR_MODE_MONOCHROME;
        }
        // Resolution is fixed at 600 by 600 and the minimum margins are none, whatever was picked.
        this.fragment.printAttributes = new Builder().setMediaSize(mediaSize).setColorMode(i).setResolution(new Resolution("pdf", "pdf", 600, 600)).setMinMargins(Margins.NO_MARGINS).build();
        Intent intent = new Intent(this.fragment.getContext(), FilePickerActivity.class);
        // The picker is set to choose one directory, may create new folders, and starts at the
        // external storage root.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
        intent.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_DIR);
        intent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        this.fragment.startActivityForResult(intent, 843);
    }
}
