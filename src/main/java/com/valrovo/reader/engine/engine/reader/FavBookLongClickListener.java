/*
 * Long-press handler for a favourite book tile: it shows a dialog titled with the book's title and
 * author, offering change and delete. The choice is handled by FavBookMenuListener, which reads
 * this object's book, link entry and index in favBooks.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.BookEntry;

final class FavBookLongClickListener implements View.OnLongClickListener {

	final FavBooksManager manager;
	final BookEntry book;
	final FavBookEntry favBook;
	final int position;

	FavBookLongClickListener(FavBooksManager manager, BookEntry book, final FavBookEntry favBook, int position) {
        this.manager = manager;
        this.book = book;
        this.favBook = favBook;
        this.position = position;
    }

	@Override
	public final boolean onLongClick(View v) {
		
		// The order matters: index 0 is change and index 1 is delete, matching the which values
		// that FavBookMenuListener tests.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.manager.activity, android.R.layout.simple_list_item_1, new String[] {this.manager.activity.getString(R.string.change), this.manager.activity.getString(R.string.delete) });
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this.manager.activity);
		
		alert.setTitle(Html.fromHtml(this.book.title + " <small><font color='gray'>" + this.book.author + "</font></small>"));
		alert.setAdapter(adapter, new FavBookMenuListener(this, v));
		alert.show();
		
		// Returning false reports the long click as not consumed.
		return false;
	}

}
