/*
 * Entry screen of the notes feature. onCreate either hands a shared text to the note selection
 * dialog or adds one top fragment under the tag "top", chosen from the intent extras. The back key
 * first asks that fragment to clear its search text, and the activity only goes back when nothing
 * was cleared.
 */
package com.valrovo.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.reader.FloatOptionsPanel;
import com.valrovo.reader.gui.logic.ThemeHelper;

/**
 * Hosts the notes screens: the list of a label, a note (pager of the label's notes) or the note search.
 * A text sent to it (Intent.EXTRA_TEXT) is added to a note chosen in the note dialog.
 */
public class NotesActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Each fragment added under "top" must implement BackHandler, or this cast throws.
        BackHandler topFragment = (BackHandler) getSupportFragmentManager().findFragmentByTag("top");
        if (topFragment != null && topFragment.clearSearchText()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_notes);
        // After a recreation the fragment manager restores the fragment itself; adding another
        // would stack a second one.
        if (savedInstanceState != null)
            return;

        Intent intent = getIntent();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            // No fragment is added in this case; what happens once the dialog ends is left to the
            // two callbacks passed in.
            FloatOptionsPanel.showNoteSelectionDialog(this, text, 0, new NotesCloser(this), null, new NotesFinisher(this));
            return;
        }

        Fragment fragment;
        // is_search takes priority over id. Without either extra, the list for label_id is shown,
        // using 0 when label_id is absent.
        if (intent.getBooleanExtra("is_search", false)) {
            fragment = new NoteSearchFragment();
        } else if (intent.hasExtra("id")) {
            fragment = NotePagerFragment.newInstance(intent.getLongExtra("id", 0), intent.getBooleanExtra("edit_mode", false),
                    intent.getIntExtra("label_id", 0), intent.getStringExtra("last_query"));
        } else {
            fragment = NoteListFragment.newInstance(intent.getIntExtra("label_id", 0), true);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout, fragment, "top")
                .commit();
    }
}
