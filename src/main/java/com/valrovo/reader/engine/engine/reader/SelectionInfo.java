package com.valrovo.reader.engine.engine.reader;

/**
 * The selected text of the reader, from the selection fields
 * (book, chapter, page, text, comment, first comment, book number).
 */
public final class SelectionInfo {
    public String text;

    public SelectionInfo(String[] fields) {
        this.text = fields[3];
    }
}
