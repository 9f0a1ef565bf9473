/*
 * Renders each String[] row from HighlightListFragment's query into the two text views of the
 * platform's two-line list item, reusing the recycled view when one is given.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.ReaderSettings;

import java.util.ArrayList;

/** A highlight row: its text on its colour, then the book, the page and the comment. */
final class HighlightRowAdapter extends ArrayAdapter<String[]> {

    HighlightRowAdapter(Context context, ArrayList<String[]> rows) {
        super(context, android.R.layout.simple_list_item_2, rows);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        String[] row = getItem(position);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        TextView details = (TextView) view.findViewById(android.R.id.text2);
        text.setText(row[3]);
        text.setMaxLines(4);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // row[5] is the stored int colour as text, parsed back into the background colour of the
        // highlighted text.
        text.setBackgroundColor(Integer.parseInt(row[5]));
        ReaderSettings.applyTypeface(text);
        String info = row[6];
        // Page and note are added only when present: the title, " - ", the page label and the page
        // number, then the note on a new line.
        if (!TextUtils.isEmpty(row[7]))
            info = info + " - " + getContext().getString(R.string.page) + " " + row[7];
        if (!TextUtils.isEmpty(row[4]))
            info = info + "\n" + row[4];
        details.setText(info);
        return view;
    }
}
