/*
 * Imports a book's encrypted table of contents into books_toc once. If TocTable already has rows
 * for the book number, it simply emits and completes. Otherwise it decrypts toc.xml to a temporary
 * toc-dec.xml, parses that file inside one transaction with a TocEntryInserter, deletes the
 * temporary file and emits. It owns the block and parent state that the inserter updates entry by
 * entry, so that state carries across one import. Subscribers receive an empty string on success
 * and onError on any exception.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.crypto.ChunkedFileCipher;
import com.valrovo.reader.engine.engine.BlockRange;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;

final class TocImportAction implements Observable.OnSubscribe {
    public int blockNumber;
    public BlockRange currentBlock;
    public int blockOffset;
    final TocTable owner;
    /**
     * Indexed by heading level; each slot holds the row id last inserted at that level.
     */
    long[] parentIds = new long[50];

    TocImportAction(TocTable owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object o) {
        rx.Subscriber subscriber = (rx.Subscriber) o;
        if (this.owner.isImported()) {
            subscriber.onNext("");
            subscriber.onCompleted();
        } else {
            final ChunkedFileCipher cipher = new ChunkedFileCipher("TOC_CIPHER_KEY_PLACEHOLDER"
                    .getBytes());
            try {
                cipher.decryptFileToFile(this.owner.bookInfo.getDirPath() + "/toc.xml", this.owner.bookInfo.getDirPath() + "/toc-dec.xml");
                int[] counter = {1};
                final SQLiteDatabase database = this.owner.dbHelper.getDatabase();
                // A single transaction makes all rows appear together, and a failure part way
                // leaves none behind.
                database.beginTransaction();
                new ArrayList<>();
                // Block state is reset before parsing, and block numbering starts at 1.
                this.blockOffset = 0;
                this.currentBlock = new BlockRange();
                this.blockNumber = 1;
                new PageInfo().parseToc(this.owner.bookInfo.getDirPath() + "/toc-dec.xml", new TocEntryInserter(this, database));
                // Marked successful only after every entry is inserted, so endTransaction commits.
                database.setTransactionSuccessful();
                database.endTransaction();
                new File(this.owner.bookInfo.getDirPath() + "/toc-dec.xml").delete();
                subscriber.onNext("");
                subscriber.onCompleted();
            } catch (Exception e) {
                e.printStackTrace();
                final SQLiteDatabase database = this.owner.dbHelper.getDatabase();
                // Ending the transaction without setTransactionSuccessful rolls back the rows
                // inserted so far.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                // The decrypted copy is removed on failure as well.
                new File(this.owner.bookInfo.getDirPath() + "/toc-dec.xml").delete();
                subscriber.onError(e);
            }
        }
    }
}
