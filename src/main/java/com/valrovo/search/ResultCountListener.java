/*
 * Receives the result count from the book list fragment through IndexCallback. It writes the
 * localized result word, a space and the count formatted by NumberFormatter into the search
 * screen's count label.
 */
package com.valrovo.search;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.market.IndexCallback;
import com.valrovo.util.NumberFormatter;

final class ResultCountListener implements IndexCallback {

    final SearchEditorActionListener owner;

    ResultCountListener(SearchEditorActionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onIndexSelected(int index) {
        final String prefix = owner.activity.getString(R.string.result);
        owner.resultCountView.setText(prefix + " " + NumberFormatter.format(index));
    }
}
