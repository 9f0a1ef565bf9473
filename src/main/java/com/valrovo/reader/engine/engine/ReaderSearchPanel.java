/*
 * Runs the reader's in-book search: search marks the phrase in the adapter and starts a
 * BookSearchTask on a new thread, onResults takes the matches, and the prev and next buttons step
 * through them with wrap-around, moving the reader to each one. Each search and each close
 * increments searchId, and onResults drops results whose id is not the current one, so a late
 * answer from an older or closed search never replaces newer state.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.DigitConverter;

import java.util.ArrayList;

/** The search bar of the reader: finds a phrase in the book, marks it and steps through the matches. */
public final class ReaderSearchPanel implements View.OnClickListener, TextView.OnEditorActionListener {
    final ReaderActivity activity;
    private final View panel;
    private final EditText input;
    private final TextView count;
    /**
     * Each match is an int[]: its first entry goes through adapter.getBlockNumber, and its second
     * is the offset handed to goToPosition. current stays -1 until a match is shown.
     */
    private ArrayList<int[]> results = new ArrayList<int[]>();
    private int current = -1;
    volatile int searchId;

    public ReaderSearchPanel(ReaderActivity activity) {
        this.activity = activity;
        panel = activity.findViewById(R.id.reader_search_panel);
        input = (EditText) activity.findViewById(R.id.reader_search_text);
        count = (TextView) activity.findViewById(R.id.reader_search_count);
        input.setOnEditorActionListener(this);
        activity.findViewById(R.id.reader_search_prev).setOnClickListener(this);
        activity.findViewById(R.id.reader_search_next).setOnClickListener(this);
        activity.findViewById(R.id.reader_search_close).setOnClickListener(this);
    }

    public final boolean isShown() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /** shows the empty search bar */
    public final void open() {
        panel.setVisibility(View.VISIBLE);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /** searches the book; jump: go to the first match */
    public final void search(String query, boolean jump) {
        // A null or empty query, or a book with no adapter yet, leaves the panel and the previous
        // results as they are.
        if (TextUtils.isEmpty(query) || activity.adapter == null)
            return;
        panel.setVisibility(View.VISIBLE);
        // The box text is replaced only when the query came from elsewhere, so text typed in the
        // box is not rewritten.
        if (!query.equals(input.getText().toString()))
            input.setText(query);
        activity.adapter.setQuery(query);
        results = new ArrayList<int[]>();
        // The old matches are dropped at once, so prev and next do nothing until the new results
        // arrive.
        current = -1;
        count.setText("...");
        new Thread(new BookSearchTask(this, activity.adapter, query, ++searchId, jump)).start();
    }

    final void onResults(int id, ArrayList<int[]> found, boolean jump) {
        if (id != searchId)
            return;
        results = found;
        // No match is selected yet, so the counter shows 0 of the total; with jump, the first
        // match is shown and the counter becomes 1/N.
        count.setText(DigitConverter.convert("0/" + found.size()));
        if (jump && found.size() > 0)
            show(0);
    }

    private void show(int index) {
        current = index;
        int[] result = results.get(index);
        count.setText(DigitConverter.convert((index + 1) + "/" + results.size()));
        activity.goToPosition(activity.adapter.getBlockNumber(result[0]), result[1]);
    }

    public final void close() {
        // Invalidates any search still running, so onResults drops its results.
        searchId++;
        panel.setVisibility(View.GONE);
        results = new ArrayList<int[]>();
        if (activity.adapter != null)
            activity.adapter.setQuery(null);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reader_search_close) {
            close();
        } else if (results.size() > 0) {
            if (id == R.id.reader_search_next)
                show((current + 1) % results.size());
            else if (id == R.id.reader_search_prev)
                show((current - 1 + results.size()) % results.size());
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, not only the search key, runs the search with a jump to the first
        // match and consumes the event.
        search(input.getText().toString(), true);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        return true;
    }
}
