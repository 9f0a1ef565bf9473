/*
 * Array adapter for the book picker that shows each book's title in the dialog row layout.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.BookEntry;

import java.util.List;

final class FavBookListAdapter extends ArrayAdapter<BookEntry> {
	final FavBooksManager manager;

	FavBookListAdapter(FavBooksManager manager, Context context, List<BookEntry> list) {
        super(context , R.layout.list_view_for_dialog , R.id.md_title , list);
        this.manager = manager;
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the row and fills md_title with the item's toString();
		// that text is then replaced with book.title.
		View v =super.getView(position, convertView, parent);
		
		BookEntry book = getItem(position);
		TextView titleView = (TextView) v.findViewById(R.id.md_title);
		titleView.setText(book.title);
		// Converts 5dp to whole pixels with rounding: at density 2.0 this is 5*2+0.5 = 10.5, which
		// the cast turns into 10.
		titleView.setCompoundDrawablePadding((int) (5 * this.manager.activity.getResources().getDisplayMetrics().density + 0.5f));

		return v;			
	}

}
