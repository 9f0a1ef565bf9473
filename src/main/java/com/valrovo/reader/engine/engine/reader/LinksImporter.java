/*
 * Loads a book's links.json into the links table when a subscriber subscribes, then emits one
 * empty string and completes. Each line of the file is a separate JSON object holding an id and a
 * books array. Every array entry becomes one row carrying that link id, so a link naming three
 * books yields three rows. If the book has no links file, or the table already has rows for this
 * book, nothing is read and the subscriber completes at once.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import rx.Observable;

final class LinksImporter implements Observable.OnSubscribe {
    final LinksTable owner;

    LinksImporter(LinksTable linksTable) {
        this.owner = linksTable;
    }

    @Override
    public final void call(Object o) {
        rx.Subscriber subscriber = (rx.Subscriber) o;
        if (this.owner.isImported()) {
            subscriber.onNext("");
            subscriber.onCompleted();
            return;
        }
        try {
            // One transaction spans every insert and is committed only after the whole file is
            // read, so a failure on any line leaves no partial import.
            SQLiteDatabase database = this.owner.database.getDatabase();
            database.beginTransaction();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.owner.bookInfo.getDirPath(), "links.json"))));
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    org.json.JSONObject linkJson = new org.json.JSONObject(line);
                    int linkId = linkJson.getInt(LinksTable.COLUMN_ID);
                    org.json.JSONArray books = linkJson.getJSONArray("books");
                    for (int index = 0; index < books.length(); index++) {
                        org.json.JSONObject bookJson = books.getJSONObject(index);
                        int type = bookJson.getInt(LinksTable.COLUMN_TYPE);
                        // The stored book_number comes from each JSON entry, not from the book
                        // whose file is being read.
                        int bookNumber = bookJson.getInt(LinksTable.COLUMN_BOOK_NUMBER);
                        int volume = bookJson.getInt(LinksTable.COLUMN_VOLUME);
                        int page = bookJson.getInt(LinksTable.COLUMN_PAGE);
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
                    subscriber.onNext("");
                    subscriber.onCompleted();
                    return;
                }
            }
        } catch (Exception e) {
            // An error from the file, JSON parsing or an insert ends the transaction without
            // marking it successful, which rolls it back, and then reaches onError.
            SQLiteDatabase database = this.owner.database.getDatabase();
            if (database.inTransaction()) {
                database.endTransaction();
            }
            subscriber.onError(e);
        }
    }
}
