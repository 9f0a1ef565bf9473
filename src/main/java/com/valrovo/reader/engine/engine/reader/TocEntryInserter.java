/*
 * Writes each parsed table-of-contents entry as a books_toc row during TocImportAction's import,
 * tracking heading nesting and grouping entries into numbered blocks. It reads and updates the
 * importer's shared state. parentIds holds, for each level, the row id last inserted at that
 * level, and blockNumber, currentBlock and blockOffset carry the running block from call to call.
 * Entries must therefore arrive in document order.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.engine.BlockRange;

final class TocEntryInserter implements TocEntryListener {
    final SQLiteDatabase database;

    final TocImportAction importer;

    TocEntryInserter(TocImportAction importer, SQLiteDatabase database) {
        this.importer = importer;
        this.database = database;
    }

    @Override
    public final void onTocEntry(PageInfo pageInfo) {
        final ContentValues values = new ContentValues();
        values.put(TocTable.COLUMN_BOOK_ID, this.importer.owner.bookInfo.id);
        values.put(TocTable.COLUMN_BOOK_NUMBER, this.importer.owner.bookInfo.bookNumber);
        // The level is the type with every "h" removed, so "h2" gives 2. A type without digits
        // throws NumberFormatException.
        final int level = Integer.parseInt(pageInfo.type.replaceAll("h", ""));
        // The parent is the latest row inserted one level up. Level-1 rows leave the column at its
        // default of 0. If an h1 became row 10, a following h2 gets parent 10.
        if (level > 1) values.put(TocTable.COLUMN_PARENT_ID, this.importer.parentIds[level - 1]);
        values.put(TocTable.COLUMN_TYPE, level);
        values.put(TocTable.COLUMN_TITLE, pageInfo.title);
        values.put(TocTable.COLUMN_TITLE_NORMALISE, TextNormalizer.removeHarakat(TextNormalizer.toPersian(pageInfo.title)));
        values.put(TocTable.COLUMN_START, pageInfo.start);
        values.put(TocTable.COLUMN_END, pageInfo.end);

        // start a new block once the current one would grow past 16383
        if (this.importer.blockOffset + pageInfo.end - pageInfo.start > 16383) {
            this.importer.blockNumber++;
            this.importer.currentBlock = new BlockRange();
            this.importer.currentBlock.start = pageInfo.start;
            this.importer.blockOffset = 0;
        }

        values.put(TocTable.COLUMN_BLOCK_NUMBER, this.importer.blockNumber);
        this.importer.currentBlock.end = pageInfo.end;
        this.importer.blockOffset += pageInfo.end - pageInfo.start;

        final long rowId = this.database.insert(TocTable.TABLE_NAME, null, values);
        // Recorded after the insert so deeper entries can point at this row. Levels must stay
        // below 50, the length of parentIds.
        this.importer.parentIds[level] = rowId;
    }
}
