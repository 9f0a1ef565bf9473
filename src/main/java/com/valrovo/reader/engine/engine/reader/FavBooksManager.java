/*
 * Manages the favourite-books strip for the current book in the reader. At construction it loads
 * the linked books, then draws them as tiles after the add button; it also opens the searchable
 * picker used both to add links and to change them. favBooks is shared state: listeners in this
 * package edit it and then call renderFavBooks, which rebuilds the whole strip from it. Each
 * tile's long-press listener holds that tile's index in favBooks, so the list and the strip must
 * be changed together.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.book.FileUtils;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.engine.ReaderActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public final class FavBooksManager {

	/**
	 * Books linked to the current book, in tile order; the constructor ensures it is not null.
	 */
	ArrayList<BookEntry> favBooks;
	
	ReaderActivity activity;
	BookEntry book;
	

	/** container for favourite books */
	private LinearLayout listLayout;

	/** add a new favourite */
	private LinearLayout addButton;

	
	public FavBooksManager(ReaderActivity activity, BookEntry currentBook) {
		this.activity = activity;
		this.book = currentBook;
		
		// findFavBooks returns null when there are no links, so that case is replaced with an
		// empty list.
		favBooks = FavBookEntry.findFavBooks(book.id, activity);
		if (favBooks == null)
			favBooks = new ArrayList<BookEntry>();
		
		listLayout = (LinearLayout) activity.findViewById(R.id.fav_books_list);
		addButton = (LinearLayout) activity.findViewById(R.id.fav_books_add);
		
		addButton.setOnClickListener(new AddFavBookClickListener(this));
		
		renderFavBooks();
	}
	
	public void renderFavBooks() {
		// render
		if (favBooks == null)
			return;
		
		// All views are removed and the add button is added back, so it is always the first child;
		// every tile is then rebuilt from favBooks.
		listLayout.removeAllViews();
		
		listLayout.addView(addButton);
		
		View favBookItem;
		for (int index = 0; index < favBooks.size(); index++) {
			final BookEntry fav = favBooks.get(index);
			
			try {
				favBookItem = LinearLayout.inflate(activity, R.layout.fav_book , null);
	
				ImageView img = (ImageView) favBookItem.findViewById(R.id.imageView);
				
				// The decoded drawable is cached on the BookEntry, so a cover file is read only
				// once for each entry object.
				if (fav.icon == null) {
					byte[] picBytes = FileUtils.readBytes(fav.getPicPath());
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = false;
					o.inDither = false;
					// inSampleSize 2 halves both width and height: a 400x600 cover decodes to
					// 200x300, a quarter of the pixels.
					o.inSampleSize = 2;
					o.inScaled = false;
					o.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap originalBitmap = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length, o);

					fav.icon = new BitmapDrawable(originalBitmap);
				}
				
				img.setBackground(fav.icon);
				
				// Built from the current book's id and the tile's book id, matching the direction
				// that FavBookPickListener saves first.
				final FavBookEntry favBook = new FavBookEntry(this.book.id, fav.id); 
				
				listLayout.addView(favBookItem);
				
				
				favBookItem.setOnClickListener(new FavBookOpenListener(this, fav));
				// index is the tile's position in favBooks, which the delete action later uses to
				// remove the book from the list.
				favBookItem.setOnLongClickListener(new FavBookLongClickListener(this , fav , favBook, index));
			} catch (IOException e) {
				// addView comes after the decode, so a cover that cannot be read leaves out that
				// whole tile, and the loop moves on to the next book.
				e.printStackTrace();
			}
		}
	}
	
	public final void showAddDialog(final FavoriteListener getter) {
		// The predicate accepts everything, so filteredBooks holds the same books as otherBooks.
		final ArrayList<BookEntry> otherBooks = BookEntry.findOtherBooks(this.book.id, activity);
		final Collection < BookEntry > filteredBooks = com.google.common.collect.Collections2.filter(otherBooks, new AcceptAllFilter(this));
				
		// seed is a separate list, so the adapter can clear and refill it while otherBooks keeps
		// the full set for the search watcher.
		ArrayList seed = new ArrayList();
		seed.addAll(filteredBooks);
		
		// If there are no other books, a toast is shown and no dialog opens.
		if (otherBooks == null || otherBooks.size() == 0) {
		 	Toast.makeText(this.activity, R.string.fav_book_no_book_to_select, Toast.LENGTH_SHORT).show();
			return;
		}
		
		final ListAdapter adapter = new FavBookListAdapter(this, activity, seed);

		final View view = LinearLayout.inflate(activity, R.layout.dialog_list_with_search, null);
		final ListView listView = (ListView) view.findViewById(R.id.listView1);
		final EditText input = ((EditText) view.findViewById(R.id.editText1));

		// The casts hold because adapter is a FavBookListAdapter, which is an
		// ArrayAdapter<BookEntry>.
		input.addTextChangedListener(new FavBookSearchWatcher(this, (ArrayAdapter<BookEntry>) adapter, otherBooks));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavBookItemClickListener(this, (ArrayAdapter<BookEntry>) adapter, getter));
		// The dialog has no buttons, and picking a book does not dismiss it here; each pick is
		// passed to getter.
		new AlertDialog.Builder(activity).setView(view).show();
		
	}
	
	
}
