package com.valrovo.reader.engine.book;

import java.util.ArrayList;

/*
 * A parsed text document: the parts (TextPart) it is made of.
 */
public final class TextDocument {
	public final ArrayList<TextPart> parts = new ArrayList<TextPart>();
}
