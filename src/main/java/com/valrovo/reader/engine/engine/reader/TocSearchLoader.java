/*
 * Rx source that searches one book's table of contents by title and emits the matching rows as a
 * flat list. Each whitespace-separated query term becomes a LIKE clause on title_normalise after
 * toPersian and removeHarakat, and every clause must match.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;
import android.text.TextUtils;

import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.book.TextNormalizer;

import java.util.ArrayList;

import rx.Observable;

final class TocSearchLoader implements Observable.OnSubscribe {

    final TocFragment fragment;

	TocSearchLoader(TocFragment fragment , String query) {
        this.fragment = fragment;
        this.query = query;
    }

    final String query;

	@Override
	public final void call(Object o) {
		rx.Subscriber subscriber = (rx.Subscriber) o;
		
		String[] terms = query.split("\\s+");
		String[] args = new String[terms.length];
		for(int i =0 ; i < terms.length ; i ++) {
			// The terms array is reused: each term's pattern moves into args and its slot becomes
			// a placeholder clause. The query "ab cd" gives args %ab% and %cd%, and the condition
			// " and (t.title_normalise like ? and t.title_normalise like ?)".
			args[i] = "%" + TextNormalizer.removeHarakat(TextNormalizer.toPersian(terms[i])) + "%";
			terms[i] = "t.title_normalise like ?";
		}
		
		// split returns at least one element, so the condition is always added; an empty term
		// gives the pattern %%.
		String condition = (terms.length > 0 ? (" and ("+TextUtils.join(" and " , terms) + ")") : "" );
		
		Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase()
				.rawQuery("select t._id, t.title , t.start, t.type, 0 "
						+ "from books_toc t "
						+ "where  t.book_id = "+ fragment.bookId + condition , args);
		ArrayList < TocEntry > data = new ArrayList<>();
		if (cursor.moveToFirst())
		do {
			// The fifth column is the constant 0, so every result has kind 0 and opens as a leaf;
			// flagged is true only when the id is -1.
			TocEntry e = new TocEntry(cursor.getInt(0) , cursor.getString(1) , cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(0) == -1);
			data.add(e);
		} while (cursor.moveToNext());
		
		cursor.close();
		
		subscriber.onNext(data);
	}

}
