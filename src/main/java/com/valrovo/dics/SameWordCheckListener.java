/*
 * Saves the checked state of a toggle as the dic_same_word preference and then runs the last query
 * again, so the shown results follow the new setting.
 */
package com.valrovo.dics;

import android.content.SharedPreferences;
import android.support.design.widget.AppBarLayout;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

final class SameWordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SharedPreferences preferences;
    final ArrayAdapter adapter;
    final ProgressBar progressBar;
    final AppBarLayout.LayoutParams params;

    SameWordCheckListener(SharedPreferences paramSharedPreferences, ArrayAdapter<SearchResult> paramArrayAdapter, ProgressBar paramProgressBar, AppBarLayout.LayoutParams paramLayoutParams) {
        this.preferences = paramSharedPreferences;
        this.adapter = paramArrayAdapter;
        this.progressBar = paramProgressBar;
        this.params = paramLayoutParams;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        // commit writes synchronously, so the stored value is already updated before the search
        // below starts, and any read of the preference during that search sees the new value.
        this.preferences.edit().putBoolean("dic_same_word", paramBoolean).commit();
        // Repeats DictionaryView.lastQuery instead of taking text from the toggle, so the current
        // query is kept.
        DictionaryView.search(DictionaryView.lastQuery, this.adapter, this.progressBar, this.params);
    }
}
