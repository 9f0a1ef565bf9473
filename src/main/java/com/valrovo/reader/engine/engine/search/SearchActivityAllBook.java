/*
 * Drives the all-books search screen: search reads and trims the box and starts an
 * AllBooksSearchTask on a new thread, which reports back through showStatus and showResults. Each
 * search increments searchId, and both callbacks ignore a call whose id is not current, so a
 * slower, older search cannot overwrite a newer one. The activity is also the Runnable handed to
 * the settings dialog, so run searches again. Tapping a result stores the found page as the book's
 * reader position before the reader is opened with the query.
 */
package com.valrovo.reader.engine.engine.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;

import java.util.ArrayList;

/**
 * Full-text search over the installed books (SearchIndexTable; books not yet indexed are indexed first).
 * Extra "q": the words to search. A result opens the reader at its block with the words marked.
 */
public class SearchActivityAllBook extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener, Runnable {
    EditText queryInput;
    TextView statusView;
    ProgressBar progressBar;
    AllBookResultAdapter adapter;
    /**
     * Volatile because AllBooksSearchTask reads it on its worker thread to notice a newer search.
     */
    volatile int searchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_book);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.reader_search_all_books);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        queryInput = (EditText) findViewById(R.id.search_all_text);
        statusView = (TextView) findViewById(R.id.search_all_status);
        progressBar = (ProgressBar) findViewById(R.id.search_all_progress);
        ListView listView = (ListView) findViewById(R.id.search_all_list);
        adapter = new AllBookResultAdapter(this, new ArrayList<String[]>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        queryInput.setOnEditorActionListener(this);
        findViewById(R.id.search_all_go).setOnClickListener(this);
        findViewById(R.id.search_all_settings).setOnClickListener(this);

        String query = getIntent().getStringExtra("q");
        // A query passed in the extra is searched at once; without one, the screen waits for
        // input.
        if (!TextUtils.isEmpty(query)) {
            queryInput.setText(query.trim());
            search();
        }
    }

    final void search() {
        String query = queryInput.getText().toString().trim();
        // A query that is blank after SearchIndexTable.normalize starts no search and leaves the
        // list as it is.
        if (TextUtils.isEmpty(SearchIndexTable.normalize(query).trim()))
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
        // The query is saved as the last search before the list is cleared and the worker is
        // started.
        DatabaseHelper.getInstance(this).saveLastSearch(query);
        adapter.clear();
        statusView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new AllBooksSearchTask(this, query, ++searchId)).start();
    }

    final void showStatus(int id, String status) {
        if (id == searchId)
            statusView.setText(status);
    }

    final void showResults(int id, ArrayList<String[]> results) {
        if (id != searchId)
            return;
        // Only the final result of the current search hides the progress bar; the status then
        // shows the count, or the no-result text for an empty list.
        progressBar.setVisibility(View.GONE);
        adapter.clear();
        adapter.addAll(results);
        statusView.setText(results.isEmpty() ? getString(R.string.no_result_found) : String.valueOf(results.size()));
    }

    /** the search settings changed: search again */
    @Override
    public final void run() {
        search();
    }

    @Override
    public final void onClick(View v) {
        // The settings button opens the dialog with this activity as its Runnable (see run); any
        // other view with this listener, here the go button, runs the search.
        if (v.getId() == R.id.search_all_settings)
            SearchSettings.getInstance(this).showDialog(this, this);
        else
            search();
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action runs the search and consumes the event.
        search();
        return true;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] result = adapter.getItem(position);
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Index 4 of the result is the book id; if that book is no longer in the database, the tap
        // does nothing.
        BookEntry book = db.getBookById(Long.parseLong(result[4]));
        if (book == null)
            return;
        // the reader opens at its saved position: put it on the found block
        book.readerInfoPage = Integer.parseInt(result[1]);
        // Position 0 within the page, so the reader starts at the top of the found block.
        book.readerInfoPos = 0;
        db.updateBook(book, false);
        Intent intent = new Intent(this, ReaderActivity.class);
        intent.putExtra("bookid", book.id);
        intent.putExtra("query", queryInput.getText().toString().trim());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
