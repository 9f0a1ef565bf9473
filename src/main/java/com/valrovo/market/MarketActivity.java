/*
 * Hosts the market book list. It builds a base BookListFragment for a browse path or an installed
 * book. When a q extra is present, it stacks a search fragment above the base on the back stack.
 * The default title joins a string resource with the library's book count, and a non-empty intent
 * title replaces it.
 */
package com.valrovo.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.logic.BookListRefresher;

public class MarketActivity extends AppCompatActivity {
    private String title;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        int count = BookListRefresher.getBookCount(this);
        title = getString(R.string.msg_171) + " " + count;
        fragmentManager = getSupportFragmentManager();
        String path = getIntent().getStringExtra("path");
        // This local title shadows the field, which keeps the count-based default unless this
        // value is non-empty.
        String title = getIntent().getStringExtra("title");

        if (!TextUtils.isEmpty(title))
            this.title = title;

        BookListFragment topFragment = BookListFragment.newInstance(
                path,
                this.title,
                false);

        String innerBookPath = getIntent().getStringExtra("innerInstalledBook");
        Fragment installedFragment;
        // When an inner book path is given, its fragment replaces the browse fragment as the base.
        if (!TextUtils.isEmpty(innerBookPath))
            installedFragment = BookListFragment.newInstalledBookInstance(innerBookPath);
        else
            installedFragment = topFragment;

        // The base fragment is not on the back stack, so pressing back from it leaves the
        // activity.
        fragmentManager
                .beginTransaction()
                .add(R.id.frameLayout, installedFragment, "top")
                .commit();

        String query = getIntent().getStringExtra("q");
        if (!TextUtils.isEmpty(query)) {
            // The query goes in as the path with isSearch true, so the refresher receives it as
            // the search term.
            BookListFragment searchFragment = BookListFragment.newInstance(
                    query,
                    this.title,
                    true);
            // Added over the base in the same container and placed on the back stack, so back
            // removes the search and shows the list again.
            fragmentManager
                    .beginTransaction()
                    .add(R.id.frameLayout, searchFragment)
                    .addToBackStack(null)
                    .commit();

        }
    }
}
