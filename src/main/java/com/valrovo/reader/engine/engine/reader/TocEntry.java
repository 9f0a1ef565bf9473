/*
 * One node of the table of contents, holding both database fields and expand and load state for
 * the list view.
 */
package com.valrovo.reader.engine.engine.reader;

import java.util.ArrayList;

public final class TocEntry {

	public TocEntry(int id, String title, int start, int type, int kind, boolean flagged) {
		this.id = id;
		this.start = start;
		// The type argument is stored as depth, which sets indent and colour.
		this.depth = type;
		this.kind = kind;
		this.flagged = flagged;
		this.title = title;
	}

	public int kind;
	public boolean flagged;
	public int id;
	public int start;
	public String title;
	public int depth;
	
	/**
	 * Set by setChildrenExpanded: 2 marks a node that was closed because its parent collapsed, so
	 * it reopens when the parent expands again.
	 */
	public int expandState;

	/**
	 * Null until the children query has returned.
	 */
	public ArrayList<TocEntry> children;
	
	public boolean expanded;
	
	public boolean loading;
	
	public boolean childrenLoaded;

	
}
