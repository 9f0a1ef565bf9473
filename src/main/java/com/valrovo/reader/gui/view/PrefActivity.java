/*
 * Settings screen that loads a reduced preference set for single-book builds, or the full set plus
 * a footer of buttons for changing the root folder, moving data, backup and restore, and importing
 * or exporting highlights. The buttons start pickers whose results come back to onActivityResult,
 * matched by the request-code fields. That method then runs the file mover, book scanner or
 * highlight reader or writer, mostly behind a progress dialog that cannot be cancelled. Preference
 * changes are only heard between onStart and onStop. Turning "UseSdcard" on checks that the second
 * external files directory is writable and asks before moving data there; turning it off moves
 * data back to the first.
 */
package com.valrovo.reader.gui.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.HighlightIO;
import com.valrovo.reader.engine.book.BookScanner;
import com.valrovo.reader.engine.book.FileMover;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.reader.gui.logic.DateFields;
import com.valrovo.util.AppHelper;
import com.nononsenseapps.filepicker.Utils;

import ir.valrovo.reader.AppCompatPreferenceActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

public class PrefActivity
        extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    // set when a preference is changed from code so the next change callback is ignored
    boolean skipNextPrefChange;
    /**
     * Request codes given to the picker activities; onActivityResult compares results against
     * them, so each value must stay distinct.
     */
    final int requestImportHighlights = 120;
    final int requestExportHighlights = 121;
    final int requestChangeRootPath = 122;
    final int requestMoveData = 123;
    private final int requestRestoreBackup = 124;

    /**
     * Shows the error and forces "UseSdcard" back to false, both in storage and on the checkbox.
     */
    private void showSdcardError(int message) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.error_title)
            .setMessage(message)
            .show();
        
        // Set before the commit so the change callback raised by this write is swallowed rather
        // than running the SD card logic again.
        skipNextPrefChange = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("UseSdcard", false).commit();
        
        CheckBoxPreference preference = (CheckBoxPreference) findPreference("UseSdcard");
        preference.setChecked(false);
        
    }
    
    /**
     * Shows a spinner dialog the user cannot dismiss, then hands the new folder to
     * AppConfig.setBaseFolder, with PathChangeCallback holding both this activity and the dialog.
     */
    final void changeRootPath(String dir) {
        System.out.println("### [changeRootPath] newDir = " + dir);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062c\u0627\u0628\u062c\u0627\u06cc\u06cc \u0641\u0627\u06cc\u0644\u200c\u0647\u0627...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.show();

        System.out.println("### show progressBar   ");

        AppConfig.setBaseFolder(dir, this, new PathChangeCallback(this, dialog));
    }

    /**
     * Does the same reset as showSdcardError but leaves skipNextPrefChange alone, so any change
     * callback it raises goes through the normal handling.
     */
    final void disableSdcardOption() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("UseSdcard", false).commit();
        
        CheckBoxPreference preference = (CheckBoxPreference) findPreference("UseSdcard");
        preference.setChecked(false);
        
    }
    
    /**
     * Each branch checks its own request code and needs RESULT_OK; a cancelled picker skips them
     * all and only reaches the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == requestChangeRootPath) && (resultCode == RESULT_OK)) {
            // The picked folder's URI path is used directly as the new root.
            changeRootPath(data.getData().getPath());
        }
        
        if ((requestCode == requestMoveData) && (resultCode == RESULT_OK)) {
            // Only the first selected entry is used; data is moved from that folder into the
            // install path.
            List<Uri> files = Utils.getSelectedFilesFromResult(data);
            File folder = Utils.getFileForUri(files.get(0));
            
            FileMover mover = new FileMover();
            
            // The dialog cannot be cancelled, so its Stop button is the only control, and it is
            // wired to StopImportListener with the same mover.
            MaterialDialog dlg = new MaterialDialog.Builder(this).progress(true, 0).content(R.string.be_patient).cancelable(false)
                               .negativeText(R.string.stop).onNegative(new StopImportListener(this, mover)).show();
            
            mover.move(folder, new File(AppConfig.getInstallPath()), new ImportDoneCallback(this, dlg));
            
        }
        
        if ((requestCode == requestRestoreBackup) && (resultCode == RESULT_OK)) {
            List<Uri> files = Utils.getSelectedFilesFromResult(data);
            File folder = Utils.getFileForUri(files.get(0));
            
            MaterialDialog dlg = new MaterialDialog.Builder(this).progress(true, 0).content(R.string.be_patient).cancelable(false).show();
            
            BookScanner scanner = new BookScanner();
            // The scanner loads from the chosen backup folder and is also given to
            // RestoreDoneCallback with the dialog.
            scanner.loadBook(folder, new RestoreDoneCallback(this, dlg, scanner));
        }
        
        if ((requestCode == requestImportHighlights) && (resultCode == RESULT_OK)) {
            try {
                
                InputStream in;
                
                // Before KitKat the result path is opened as a plain file; from KitKat on, the
                // content resolver opens the returned document URI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String uri = data.getData().getPath();
                    System.out.println("### uri = " + uri);
                    
                    in = new FileInputStream(new File(uri));
                } else
                    in = getContentResolver().openInputStream(data.getData());
                
                HighlightIO.importFrom(this, in);
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            String uri = data.getData().getPath();
            System.out.println("### uri = " + uri);
            
        }
        
        if ((requestCode == requestExportHighlights) && (resultCode == RESULT_OK)) {
            System.out.println("### data = " + data.getData());
            
            try {
                
                OutputStream out;
                
                // Before KitKat the result is a folder and a file name is built inside it from the
                // current year, month and day with a .ghk extension; from KitKat on, the returned
                // URI is the target document itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String uri = data.getData().getPath();
                    System.out.println("### uri = " + uri);
                    
                    DateFields date = new DateFields(new Date());
                    String fileName = String.format("Valrovo_highlights_%s_%s_%s.ghk", date.year, date.month,
                                                    date.day);
                    out = new FileOutputStream(new File(uri, fileName));
                } else
                    out = getContentResolver().openOutputStream(data.getData());
                
                HighlightIO.exportTo(this, out);
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
        
        // Runs for every result, so the superclass still sees codes this activity does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Single-book builds get only the standalone preferences and no button footer.
        if (AppConfig.isSingleBook()) {
            addPreferencesFromResource(R.xml.pref_standalone);
        } else {
            addPreferencesFromResource(R.xml.pref);
            
            ListView listView = getListView();
            View footer = LinearLayout.inflate(this, R.layout.pref_footer, null);
            
            // The change-root-folder button gets a listener only below KitKat; on later versions
            // button1 has none.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                footer.findViewById(R.id.button1).setOnClickListener(new ChangeRootFolderListener(this));
                
            }
            footer.findViewById(R.id.button2).setOnClickListener(new MoveDataListener(this));
            footer.findViewById(R.id.button3).setOnClickListener(new BackupDatabaseListener(this));
            footer.findViewById(R.id.button4).setOnClickListener(new RestoreDatabaseListener(this));
            footer.findViewById(R.id.button5).setOnClickListener(new ImportHighlightsListener(this));
            footer.findViewById(R.id.button6).setOnClickListener(new ExportHighlightsListener(this));
            // Added as a list footer so the buttons scroll in after the last preference.
            listView.addFooterView(footer);
        }
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        
        // The flag is cleared by the first callback that follows, whatever its key.
        if (skipNextPrefChange) {
            skipNextPrefChange = false;
            return;
        }
        
        // Settings are reloaded on every handled change, before the key-specific handling below.
        AppConfig.loadSettings(this);
        
        if (key.equals("lang")) {
            ListPreference preference = (ListPreference) findPreference("lang");
            // Shows the label of the chosen language rather than its stored value.
            preference.setSummary(preference.getEntry().toString());
        }
        
        if (key.equals("share_note_on_copy")) {
            // Runs on any change of this key, whether it was switched on or off.
            AppHelper.watchClipboard(this);
        }
        
        if (key.equals("UseSdcard")) {
            
            boolean newVal = sharedPrefs.getBoolean(key, false);
            
            // Index 0 is the app folder on primary external storage and index 1, when present, is
            // taken as the removable card; an entry can be null when its volume is unavailable.
            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(MyApplication.context, null);
            
            if ((externalFilesDirs == null) || (externalFilesDirs.length == 0)) {
                showSdcardError(R.string.error_in_get_data);
                return;
            }
            
            // Switching the option off moves the data back to the primary folder at once, with no
            // confirmation.
            if (!newVal) {
                changeRootPath(externalFilesDirs[0].getAbsolutePath());
                return;
            }
            
            // Fewer than two entries means there is no secondary volume to use.
            if (externalFilesDirs.length < 2) {
                showSdcardError(R.string.error_sdcard_not_found);
                disableSdcardOption();
                return;
            }
            
            File storagePath = externalFilesDirs[1];
            
            if (storagePath == null) {
                showSdcardError(R.string.error_sdcard_not_found);
                disableSdcardOption();
                return;
            }
            
            // Creates the app folder on the card if needed; whether the card is usable is then
            // decided by the write test below, and any exception there resets the option.
            storagePath.mkdirs();
            String absolutePath = storagePath.getAbsolutePath();
            
            // check that the card is writable
            try {
                BufferedOutputStream bo = new BufferedOutputStream(
                    new FileOutputStream(new File(absolutePath, "test.txt")));
                bo.write("salam".getBytes());
                bo.flush();
                bo.close();
                // The probe file is removed again once the write succeeds.
                new File(absolutePath, "test.txt").delete();
            } catch (Exception e) {
                showSdcardError(R.string.pref_sdcard_error);
                disableSdcardOption();
                return;
            }
            
            // The move starts only through ConfirmMoveListener, which receives the card path;
            // CancelMoveListener handles a refusal, and the dialog cannot be dismissed without
            // choosing one.
            new AlertDialog.Builder(this)
                .setTitle(R.string.pref_move_to_sd_alert_title)
                .setMessage(R.string.pref_move_to_sd_alert_desc)
                .setPositiveButton(android.R.string.ok, new ConfirmMoveListener(this, absolutePath))
                .setNegativeButton(R.string.cancel, new CancelMoveListener(this))
                .setCancelable(false)
                .show();
            
        }
    }
    
    @Override
    protected void onStart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registration is paired with the unregister in onStop, so changes are heard only while
        // the screen is started.
        prefs.registerOnSharedPreferenceChangeListener(this);
        
        ListPreference lp = (ListPreference) findPreference("lang");
        // With no stored language the first entry is selected, so getEntry below has a label to
        // show.
        if (lp.getValue() == null)
            lp.setValueIndex(0);
        
        lp.setSummary(lp.getEntry().toString());
        
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

}
