/*
 * Search predicate: a book matches when its title contains every whitespace-separated query term.
 * Both sides are lowercased and passed through TextNormalizer.toPersian before comparing.
 */
package com.valrovo.reader.engine.engine.reader;

import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.database.BookEntry;

final class FavBookSearchFilter implements com.google.common.base.Predicate {
    final FavBookSearchWatcher watcher;
    final CharSequence query;

    FavBookSearchFilter(FavBookSearchWatcher watcher, CharSequence query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public final boolean apply(Object input) {
        BookEntry bookEntry = (BookEntry) input;
        // An empty query splits into one empty term, which every title contains, so all books
        // pass.
        for (String term : this.query.toString().split("\\s+")) {
            if (!TextNormalizer.toPersian(bookEntry.title.toLowerCase()).contains(TextNormalizer.toPersian(term.toLowerCase())))
            	return false;
        }
        return true;
    }
}
