/*
 * Runs the book search screen: a query box, four checkboxes that choose which book fields the
 * search covers, and a label for the result count. Checkbox states live in the default shared
 * preferences. onCreate loads them before it attaches this activity as the change listener. Each
 * toggle saves the new value, reads all four back and forces the toggled box on again if none
 * would stay on. SearchEditorActionListener handles a submitted query by creating or updating
 * resultFragment. The back arrow and the back key both clear a non-empty query before they leave
 * the screen.
 */
package com.valrovo.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.market.BookListFragment;
import com.valrovo.reader.gui.logic.ThemeHelper;

public class AppSearchActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Null until the first query is submitted; SearchEditorActionListener creates it then and
     * sends later queries to the same instance.
     */
    BookListFragment resultFragment;
    private EditText queryEdit;
    private SharedPreferences prefs;
    private CheckBox titleCheck;
    private CheckBox authorCheck;
    private CheckBox publisherCheck;
    private CheckBox subjectCheck;

    /**
     * Maps a checkbox id to its preference key and commits at once, so the reads that follow in
     * onCheckedChanged see the new value. Ids other than the four boxes are ignored.
     */
    private void saveCheckState(int id, boolean checked) {
        switch (id) {
            case R.id.author:
                prefs.edit().putBoolean("search_books_author", checked).commit();
                break;
            case R.id.title:
                prefs.edit().putBoolean("search_books_title", checked).commit();
                break;
            case R.id.publisher:
                prefs.edit().putBoolean("search_books_publisher", checked).commit();
                break;
            case R.id.subject:
                prefs.edit().putBoolean("search_books_subject", checked).commit();
                break;
        }
    }

    /**
     * Defaults turn title and author on and publisher and subject off. While this activity is a
     * listener, setChecked calls onCheckedChanged again for any box whose state changes.
     */
    private void loadCheckStates() {
        boolean checkTitle = prefs.getBoolean("search_books_title", true);
        boolean checkAuthor = prefs.getBoolean("search_books_author", true);
        boolean checkPublisher = prefs.getBoolean("search_books_publisher", false);
        boolean checkSubject = prefs.getBoolean("search_books_subject", false);

        titleCheck.setChecked(checkTitle);
        authorCheck.setChecked(checkAuthor);
        publisherCheck.setChecked(checkPublisher);
        subjectCheck.setChecked(checkSubject);
    }

    @Override
    public void onBackPressed() {
        // back button clears the query text (if not empty)
        if (queryEdit != null && !TextUtils.isEmpty(queryEdit.getText())) {
            queryEdit.setText("");
            queryEdit.requestFocus();
        } else
            super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int id = buttonView.getId();
        saveCheckState(id, isChecked);

        // Reads the state back from preferences, which saveCheckState has just committed.
        boolean checkTitle = prefs.getBoolean("search_books_title", true);
        boolean checkAuthor = prefs.getBoolean("search_books_author", true);
        boolean checkPublisher = prefs.getBoolean("search_books_publisher", false);
        boolean checkSubject = prefs.getBoolean("search_books_subject", false);

        // Example: with only title on, unchecking title leaves all four false, so title is saved
        // as true again.
        final boolean allFalse = !checkTitle && !checkAuthor && !checkSubject && !checkPublisher;

        // at least one search field must stay selected
        if (allFalse) {
            saveCheckState(id, true);
        }

        // Copies preferences back into the views. When a box was forced back on, this checks it
        // again, which calls this method with isChecked true and then stops without further
        // change.
        loadCheckStates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views inflated below use it.
        ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.frament_app_search);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        queryEdit = (EditText) findViewById(R.id.editText1);
        ImageView back = (ImageView) findViewById(R.id.back);
        titleCheck = (CheckBox) findViewById(R.id.title);
        authorCheck = (CheckBox) findViewById(R.id.author);
        publisherCheck = (CheckBox) findViewById(R.id.publisher);
        subjectCheck = (CheckBox) findViewById(R.id.subject);

        // Runs before the listeners are attached, so restoring the boxes writes nothing to
        // preferences.
        loadCheckStates();

        titleCheck.setOnCheckedChangeListener(this);
        authorCheck.setOnCheckedChangeListener(this);
        publisherCheck.setOnCheckedChangeListener(this);
        subjectCheck.setOnCheckedChangeListener(this);

        TextView resultCount = (TextView) findViewById(R.id.result_count);

        back.setOnClickListener(new AppSearchBackListener(this));
        // resultCount is passed along so the result fragment's count callback can write into it.
        queryEdit.setOnEditorActionListener(new SearchEditorActionListener(this, resultCount));

        // getSystemService can return null, hence the check before asking for the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(queryEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
