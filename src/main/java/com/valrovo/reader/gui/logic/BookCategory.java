package com.valrovo.reader.gui.logic;

/*
 * A banner entry of the local library (CategoryLoader): a slide whose image address is also the
 * key under which the image loader caches it.
 */
public final class BookCategory extends SlideItem {
	public String key;
}
