package com.valrovo.sync;

import com.google.common.base.c;

final class ColumnPrefixer implements c {

	final BooksTable owner;

	ColumnPrefixer(BooksTable owner) {
		this.owner = owner;
	}

	@Override
	public final Object a(Object input) {
		return "h." + input;
	}
}
