/*
 * Holds one section of a TextDocument: up to three header levels, a note, its lines in order, and
 * a fixed link to the owning document.
 */
package com.valrovo.reader.engine.book;

import java.util.LinkedList;
import java.util.List;

public final class TextPart {
	// Headers
	public String h1, h2, h3, note;
	
	public List<String> lines;
	
	final TextDocument owner;
	
	public TextPart(TextDocument owner) {
		this.owner = owner;
		this.lines = new LinkedList<String>();
	}
	
	@Override
	public final String toString() {
		// Lines are appended with no separator, and note is left out.
		final StringBuffer buffer = new StringBuffer("[TextPart] H1: " + h1 + " H2: " + h2 + " H3: " + h3);
		
		for (String line : lines) {
			buffer.append(line);
		}
		
		return buffer.toString();		
	}
}
