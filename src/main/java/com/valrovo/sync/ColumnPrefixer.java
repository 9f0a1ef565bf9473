/*
 * Guava function that prefixes a column name with h., the alias BooksTable's change query gives
 * the books table.
 */
package com.valrovo.sync;

import com.google.common.base.Function;

final class ColumnPrefixer implements Function {

	final BooksTable owner;

	ColumnPrefixer(BooksTable owner) {
		this.owner = owner;
	}

	@Override
	public final Object apply(Object input) {
		return "h." + input;
	}
}
