package com.valrovo.reader.engine.book;

/*
 * One row of a binary index file (IndexReader): a line of text and where it stands.
 */
public final class IndexRow {
	public final int[] position;
	public String text;

	public IndexRow(int[] position) {
		this.position = position;
	}

	@Override
	public final String toString() {
		return "[IndexRow] page: " + position[0] + " item: " + position[1] + " text: " + text;
	}
}
