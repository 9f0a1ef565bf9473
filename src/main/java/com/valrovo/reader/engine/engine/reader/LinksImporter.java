package com.valrovo.reader.engine.engine.reader;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import rx.d_2;

final class LinksImporter implements d_2 {
    final LinksTable owner;

    LinksImporter(LinksTable linksTable) {
        this.owner = linksTable;
    }

    @Override
    public final void a(Object obj) {
        rx.j subscriber = (rx.j) obj;
        String str = "";
        if (this.owner.isImported()) {
            subscriber.a(str);
            subscriber.j_();
            return;
        }
        try {
            SQLiteDatabase database = this.owner.database.getDatabase();
            database.beginTransaction();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.owner.bookInfo.getDirPath(), "links.json"))));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    org.a.c linkJson = new org.a.c(readLine);
                    int linkId = linkJson.c(LinksTable.COLUMN_ID);
                    org.a.a_2 books = linkJson.d("books");
                    for (int index = 0; index < books.a(); index++) {
                        org.a.c bookJson = books.c(index);
                        int type = bookJson.c(LinksTable.COLUMN_TYPE);
                        int bookNumber = bookJson.c(LinksTable.COLUMN_BOOK_NUMBER);
                        int volume = bookJson.c(LinksTable.COLUMN_VOLUME);
                        int page = bookJson.c(LinksTable.COLUMN_PAGE);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(LinksTable.COLUMN_ID, Integer.valueOf(linkId));
                        contentValues.put(LinksTable.COLUMN_BOOK_NUMBER, Integer.valueOf(bookNumber));
                        contentValues.put(LinksTable.COLUMN_PAGE, Integer.valueOf(page));
                        contentValues.put(LinksTable.COLUMN_TYPE, Integer.valueOf(type));
                        contentValues.put(LinksTable.COLUMN_VOLUME, Integer.valueOf(volume));
                        database.insert(LinksTable.TABLE_NAME, null, contentValues);
                    }
                } else {
                    bufferedReader.close();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    subscriber.a(str);
                    subscriber.j_();
                    return;
                }
            }
        } catch (Exception e) {
            subscriber.a(e);
        }
    }
}
