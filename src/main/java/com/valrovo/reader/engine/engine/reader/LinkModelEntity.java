/*
 * Plain holder for a link target: its book plus id, page, volume, start and type. toString
 * dereferences book, so book must be non-null.
 */
package com.valrovo.reader.engine.engine.reader;

import com.valrovo.reader.gui.logic.Book;

public final class LinkModelEntity {
    public Book book;
    public int id;
    public int page;
    public int start;
    public int type;
    public int volume;

    @Override
    public final String toString() {
        return String.format("[LinkModelEntity] title = %s, page = %s", new Object[]{this.book.title, Integer.valueOf(this.page)});
    }
}
