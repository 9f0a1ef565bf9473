package com.valrovo.reader.engine.engine.reader;

import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.book.XmlPageParser;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;

import java.io.File;

import rx.d_2;

final class PagesImporter implements d_2 {
    final PagesTable table;

    PagesImporter(PagesTable pagesTable) {
        this.table = pagesTable;
    }

    @Override
    public final void a(Object obj) {
        rx.j subscriber = (rx.j) obj;
        String str = "";
        if (this.table.hasPages()) {
            subscriber.a(str);
            subscriber.j_();
        } else if (new File(this.table.bookInfo.getDirPath() + "/pages.xml").exists()) {
            SQLiteDatabase database = this.table.database.getDatabase();
            ChunkedFileCipher chunkedFileCipher = new ChunkedFileCipher("PAGES_XML_KEY_PLACEHOLDER___".getBytes());
            try {
                database.beginTransaction();
                chunkedFileCipher.decryptFile(this.table.bookInfo.getDirPath() + "/pages.xml", this.table.bookInfo.getDirPath() + "/pages-dec.xml");
                new XmlPageParser();
                int[] iArr = new int[]{1};
                XmlPageParser.parse(this.table.bookInfo.getDirPath() + "/pages-dec.xml", new PageXmlHandler(this, iArr));
                new File(this.table.bookInfo.getDirPath() + "/pages-dec.xml").delete();
                database.setTransactionSuccessful();
                database.endTransaction();
                subscriber.a(str);
                subscriber.j_();
            } catch (Exception e) {
                subscriber.a(e);
                e.printStackTrace();
            }
        } else {
            subscriber.a(new Exception("pages.xml file not exist"));
        }
    }
}
