/*
 * Receives each page entry that XmlPageParser.parse reads, one call per page element.
 */
package com.valrovo.reader.engine.book;

public interface PageXmlCallback {
	void onPage(XmlPageParser page);
}
