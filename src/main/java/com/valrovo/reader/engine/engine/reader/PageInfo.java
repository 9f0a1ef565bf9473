/*
 * Parses a table-of-contents XML file with a pull parser. Each <toc> element under <root> is
 * reported as a PageInfo holding its type, title and start/end offsets. parseToc streams entries
 * to a TocEntryListener one at a time instead of building a list, and skips any other element
 * together with its nested content. readTextElement and skipElement both expect the parser on a
 * START_TAG and leave it on the matching END_TAG, which is what lets the surrounding loops
 * continue with next().
 */
package com.valrovo.reader.engine.engine.reader;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PageInfo {
    public String type;
    public String title;
    public int start;
    public int end;

    /**
     * Returns "" for an empty element such as <title/>. After the text is read, nextTag moves to
     * the closing tag, which require then checks.
     */
    private static String readTextElement(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }

        parser.require(XmlPullParser.END_TAG, null, tag);
        return text;
    }

    public static void parseToc(String fileName, TocEntryListener listener) throws IOException, XmlPullParserException {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new FileInputStream(new File(fileName)), null);

        parser.nextTag();
        new ArrayList();
        // Throws XmlPullParserException if the document's first tag is not <root>.
        parser.require(XmlPullParser.START_TAG, null, "root");

        // The loop ends at </root>. Text and whitespace events are passed over by the START_TAG
        // check.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG)
                if (parser.getName().equals("toc")) {
                    parser.require(XmlPullParser.START_TAG, null, "toc");
                    final PageInfo pageInfo = new PageInfo();
                    // Reads the children of one <toc>. Fields missing from it keep their defaults:
                    // null for type and title, 0 for start and end.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            String name = parser.getName();
                            if (name.equals("type")) {
                                pageInfo.type = readTextElement(parser, "type");
                            } else if (name.equals("title")) {
                                pageInfo.title = readTextElement(parser, "title");
                            } else if (name.equals("start")) {
                                // Integer.parseInt throws NumberFormatException on an empty or
                                // non-numeric value, which aborts the whole parse.
                                pageInfo.start = Integer.parseInt(readTextElement(parser, "start"));
                            } else if (name.equals("end")) {
                                pageInfo.end = Integer.parseInt(readTextElement(parser, "end"));
                            }
                        }
                    }

                    // The listener is called once per <toc> element, in document order.
                    listener.onTocEntry(pageInfo);
                } else {
                    skipElement(parser);
                }
        }
    }

    /**
     * Tracks nesting depth. Starting on <a> in <a><b/></a>: the start of b raises depth to 2, the
     * end of b lowers it to 1, and </a> lowers it to 0, so the parser stops on </a>.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    ++depth;
                    break;

                case XmlPullParser.END_TAG:
                    --depth;
                    break;
            }
        }
    }

    @Override
    public final String toString() {
        return String.format("\n<pageInfo>\n\t<type>%s</type>\n\t<title>%s</title>\n\t<start>%s</start>\n\t<end>%s</end>\n</pageInfo>", this.type, this.title, this.start, this.end);
    }
}
