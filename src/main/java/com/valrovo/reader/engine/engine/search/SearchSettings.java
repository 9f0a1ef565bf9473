/*
 * Holds the two full-text search options in one process-wide instance, read from the default
 * SharedPreferences when getInstance is first called; SearchIndexTable.search reads wholeWord and
 * nearDistance. showDialog shows a checkbox and a seek bar set from the current values. On OK,
 * SettingsSaveListener calls save, which updates the fields and the preferences, then runs the
 * caller's callback. A distance of 11 puts no NEAR limit on the query.
 */
package com.valrovo.reader.engine.engine.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

/** The full-text search options (notes and all books): whole words only, and how near the words must be (11: anywhere). */
public final class SearchSettings {
    /**
     * Created once; the context of the first getInstance call supplies the preferences, and later
     * contexts are ignored.
     */
    private static SearchSettings instance;
    final SharedPreferences prefs;
    public boolean wholeWord;
    public int nearDistance;

    private SearchSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        wholeWord = prefs.getBoolean("search_whole_word", false);
        // 11 is the default, meaning the words may be anywhere in the block.
        nearDistance = prefs.getInt("search_near_distance", 11);
    }

    public static synchronized SearchSettings getInstance(Context context) {
        if (instance == null)
            instance = new SearchSettings(context);
        return instance;
    }

    final void save(boolean wholeWord, int nearDistance) {
        // The fields change before the asynchronous apply, so the next search sees the new values
        // at once.
        this.wholeWord = wholeWord;
        this.nearDistance = nearDistance;
        prefs.edit().putBoolean("search_whole_word", wholeWord).putInt("search_near_distance", nearDistance).apply();
    }

    static String nearText(Context context, int distance) {
        return distance == 11 ? context.getString(R.string.reader_search_near_any) : context.getString(R.string.reader_search_near, distance);
    }

    /** a dialog to change the options; onChanged runs after they are saved */
    public final void showDialog(Activity activity, Runnable onChanged) {
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        CheckBox wholeWordBox = new CheckBox(activity);
        wholeWordBox.setText(R.string.reader_search_whole_word);
        wholeWordBox.setChecked(wholeWord);
        layout.addView(wholeWordBox);
        TextView nearLabel = new TextView(activity);
        nearLabel.setText(nearText(activity, nearDistance));
        layout.addView(nearLabel);
        SeekBar nearBar = new SeekBar(activity);
        // Progress 0 to 10 stands for distance 1 to 11, e.g. distance 11 shows as progress 10, the
        // end of the bar; SettingsSaveListener adds the 1 back.
        nearBar.setMax(10);
        nearBar.setProgress(nearDistance - 1);
        nearBar.setOnSeekBarChangeListener(new NearDistanceListener(nearLabel));
        layout.addView(nearBar);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.reader_search_settings)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new SettingsSaveListener(this, wholeWordBox, nearBar, onChanged))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
