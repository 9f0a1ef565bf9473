/*
 * Fills the pages table for one book on subscription, emitting one empty string and completing on
 * success. If the book already has page rows it completes at once, and if pages.xml is missing it
 * fails. Otherwise it decrypts pages.xml into a temporary pages-dec.xml beside it and parses that
 * file, with PageXmlHandler inserting each page. All inserts are committed as one transaction.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.book.XmlPageParser;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;

import java.io.File;

import rx.Observable;

final class PagesImporter implements Observable.OnSubscribe {
    final PagesTable table;

    PagesImporter(PagesTable pagesTable) {
        this.table = pagesTable;
    }

    @Override
    public final void call(Object o) {
        rx.Subscriber subscriber = (rx.Subscriber) o;
        if (this.table.hasPages()) {
            subscriber.onNext("");
            subscriber.onCompleted();
        } else if (new File(this.table.bookInfo.getDirPath() + "/pages.xml").exists()) {
            SQLiteDatabase database = this.table.database.getDatabase();
            ChunkedFileCipher chunkedFileCipher = new ChunkedFileCipher("PAGES_XML_KEY_PLACEHOLDER___".getBytes());
            try {
                database.beginTransaction();
                chunkedFileCipher.decryptFileToFile(this.table.bookInfo.getDirPath() + "/pages.xml", this.table.bookInfo.getDirPath() + "/pages-dec.xml");
                new XmlPageParser();
                // The fallback page numbering starts at 1 and is shared by reference with the
                // handler across all pages.
                int[] counter = new int[]{1};
                XmlPageParser.parse(this.table.bookInfo.getDirPath() + "/pages-dec.xml", new PageXmlHandler(this, counter));
                new File(this.table.bookInfo.getDirPath() + "/pages-dec.xml").delete();
                database.setTransactionSuccessful();
                database.endTransaction();
                subscriber.onNext("");
                subscriber.onCompleted();
            } catch (Exception e) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                // The decrypted copy is deleted on both the success and failure paths, so the
                // temporary file never outlives the import.
                new File(this.table.bookInfo.getDirPath() + "/pages-dec.xml").delete();
                subscriber.onError(e);
                e.printStackTrace();
            }
        } else {
            subscriber.onError(new Exception("pages.xml file not exist"));
        }
    }
}
