/*
 * Guava predicate that accepts every input, so filtering a book list through it gives a plain
 * copy.
 */
package com.valrovo.reader.engine.engine.reader;

final class AcceptAllFilter implements com.google.common.base.Predicate {

	final FavBooksManager manager;

	AcceptAllFilter(FavBooksManager manager) {
        this.manager = manager;
    }

	@Override
	public final boolean apply(final Object input) {
		return true;
	}
}
