/*
 * Runs a search whenever the query box reports an editor action, whatever the action id; returning
 * true consumes the event. The first search creates a BookListFragment search instance from the
 * query and the activity's is_from_local extra. It wires the fragment's count callback to the
 * result label and adds it to the frame layout. Later searches only pass the new query to that
 * same fragment.
 */
package com.valrovo.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.market.BookListFragment;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public String lastQuery;
    final AppSearchActivity activity;
    final TextView resultCountView;

    SearchEditorActionListener(AppSearchActivity activity, TextView resultCountView) {
        this.activity = activity;
        this.resultCountView = resultCountView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        final String query = v.getText().toString();

        if (activity.resultFragment == null) {

            // A missing is_from_local extra counts as false.
            final boolean isFromLocal = activity.getIntent().getBooleanExtra("is_from_local", false);
            activity.resultFragment = BookListFragment.newSearchInstance(query, isFromLocal);

            activity.resultFragment.setCountListener(new ResultCountListener(this));

            // The fragment is stored on the activity before the commit, so a second action that
            // arrives before the transaction runs still takes the setQuery branch.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, activity.resultFragment).commit();
        } else
            activity.resultFragment.setQuery(query);

        lastQuery = query;

        return true;
    }
}
