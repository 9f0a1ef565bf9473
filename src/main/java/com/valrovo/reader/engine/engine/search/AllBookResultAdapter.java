/*
 * Shows all-books search results in a two-line platform row: the book title on top, and below it
 * the found snippet rendered from HTML in the reader font.
 */
package com.valrovo.reader.engine.engine.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovo.reader.engine.engine.ReaderSettings;

import java.util.ArrayList;

/** A result of the all-books search: the book title and the snippet of the found block. */
final class AllBookResultAdapter extends ArrayAdapter<String[]> {

    AllBookResultAdapter(Context context, ArrayList<String[]> results) {
        super(context, android.R.layout.simple_list_item_2, results);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new row is inflated only when none is given.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        String[] result = getItem(position);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView snippet = (TextView) view.findViewById(android.R.id.text2);
        // The fields are in the order AllBooksSearchTask copied them from its cursor: index 3 is
        // shown as the title and index 2 as the HTML snippet.
        title.setText(result[3]);
        snippet.setText(Html.fromHtml(result[2]));
        ReaderSettings.applyTypeface(snippet);
        return view;
    }
}
