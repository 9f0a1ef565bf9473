package com.valrovo.books;

/**
 * Counts list items plus one optional header row in a grid whose column count is fixed at 2.
 */
public final class PagingState {
	int itemCount = 0;

	private boolean headerVisible = false;

	private int columnCount = 2;

	private int pageSize;

	public PagingState(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * E.g. 7 items with the header shown give 8.
	 */
	public int getTotalCount() {
		int v = 0;
		if (headerVisible)
			v++;
		return itemCount + v;
	}

	public void setItemCount(int v) {
		itemCount = v;
	}

	public void setHeaderVisible(boolean v) {
		headerVisible = v;
	}

	// The header follows the first columnCount * pageSize items, or the last item if there are fewer
	public int getHeaderPosition() {
		if (!headerVisible)
			return -1;
		// With pageSize 5 the header sits at 10 once there are 10 or more items; with 6 items it
		// sits at 6.
		if (columnCount * pageSize > itemCount) {
			return itemCount;
		} else {
			return columnCount * pageSize;
		}
	}

	public void setPageSize(int size) {
		this.pageSize = size;
	}

	// Maps an adapter position to an index in the item list, skipping the header
	public int getDataPosition(int p) {
		if (!headerVisible)
			return p;
		int headerPos = columnCount * pageSize;
		if (p < headerPos)
			return p;
		// Positions after the header shift back by one, e.g. pageSize 5: position 11 maps to item
		// 10.
		return p - 1;
	}
}
