package com.valrovo.reader.engine.engine.reader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

/**
 * Hosts TocFragment for the reader. Extras: "bookid", optional "go_to_id" (the TOC entry to reveal).
 * The chosen entry comes back through setResult (TocViewHolder: "from_pages", "start", "header_type").
 */
public class TocActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toc);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.action_bar_toc);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.toc_container, TocFragment.newInstance(getIntent().getLongExtra("bookid", 0L)))
                    .commit();
        }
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
