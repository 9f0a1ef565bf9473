package com.valrovo.reader.gui.logic;

/*
 * A query on the network library (offline_list_books b) and its arguments.
 */
public final class BookQuery {
	public final String sql;
	public final String[] selectionArgs;

	public BookQuery(String sql, String[] selectionArgs) {
		this.sql = sql;
		this.selectionArgs = selectionArgs;
	}
}
