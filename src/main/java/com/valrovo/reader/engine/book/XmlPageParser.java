package com.valrovo.reader.engine.book;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Reads pages.xml, the printed-page map of out.xml:
 * <root><page><number>12</number><volume>1</volume><start>0</start><end>840</end></page>...</root>
 * Each value may also stand as an attribute of <page> (number="12" ...); "page" or "title" may
 * stand for "number". start and end are byte offsets into out.xml. The callback gets this parser
 * with the fields of one page filled in.
 */
public final class XmlPageParser {
	public String page;
	public String volume;
	public int start;
	public int end;

	public static void parse(String path, PageXmlCallback callback) throws IOException, XmlPullParserException {
		final FileInputStream input = new FileInputStream(new File(path));
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(input, null);

			parser.nextTag();

			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					callback.onPage(readPage(parser));
				}
			}
		} finally {
			input.close();
		}
	}

	private static XmlPageParser readPage(XmlPullParser parser) throws IOException, XmlPullParserException {
		final XmlPageParser entry = new XmlPageParser();

		for (int i = 0; i < parser.getAttributeCount(); i++) {
			entry.set(parser.getAttributeName(i), parser.getAttributeValue(i));
		}

		final int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				final String name = parser.getName();
				entry.set(name, parser.nextText());
			}
		}

		return entry;
	}

	private void set(String name, String value) {
		value = value.trim();

		if ("number".equals(name) || "page".equals(name) || "title".equals(name)) {
			page = value;
		} else if ("volume".equals(name)) {
			volume = value;
		} else if ("start".equals(name)) {
			start = Integer.parseInt(value);
		} else if ("end".equals(name)) {
			end = Integer.parseInt(value);
		}
	}
}
