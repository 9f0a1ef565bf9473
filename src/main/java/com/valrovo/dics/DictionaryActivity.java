/*
 * Hosts the dictionary list screen, or an audio list when the launching intent asks for it. Either
 * fragment goes in a single container under the tag "top". Back presses are first offered to that
 * fragment, which can consume them by clearing its search text.
 */
package com.valrovo.dics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.audio.AudioListFragment;
import com.valrovo.note.BackHandler;
import com.valrovo.reader.gui.logic.ThemeHelper;

public class DictionaryActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;

    @Override
    public void onBackPressed() {
        // Assigned lazily here because onCreate returns early after recreation, before it sets
        // this field.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // The cast assumes that whatever fragment is tagged "top" implements BackHandler.
        BackHandler topFragment = (BackHandler) fragmentManager.findFragmentByTag("top");
        if (topFragment != null) {
            boolean handle = topFragment.clearSearchText();

            if (handle) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_notes);
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null)
            return;

        Fragment fragment = new DictionaryListFragment();
        if ("AudioListFragment".equals(getIntent().getStringExtra("fragment"))) {
            // A missing bookNumber extra falls back to 0.
            fragment = AudioListFragment.newInstance(getIntent().getIntExtra("bookNumber",0));
        }
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.frameLayout, fragment, "top")
                .commit();
    }

}
