/*
 * Adapts BookSubject items into rows that show each subject's title in a simple text layout.
 */
package com.valrovo.books;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class SubjectListAdapter extends ArrayAdapter<BookSubject> {
    final BookListFragment fragment;

    SubjectListAdapter(BookListFragment fragment, Context context) {
        // The resource id is 0 because getView inflates its own layout.
        super(context, 0);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. A new row stores its TextView as a tag under
        // R.id.textView, so later binds skip findViewById.
        View view = convertView;
        if (view == null) {
            view = RelativeLayout.inflate(getContext(), R.layout.item_simple_list_text, null);
            view.setTag(R.id.textView, (TextView) view.findViewById(R.id.textView));
        }
        TextView textView = (TextView) view.getTag(R.id.textView);
        BookSubject item = getItem(position);
        textView.setText(item.title);
        return view;
    }
}
