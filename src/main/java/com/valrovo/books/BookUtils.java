/*
 * Static helpers for finding, opening and downloading books. openBook looks an id up first in the
 * local book table and then in the offline catalogue. If neither knows the id, it refreshes the
 * library over the network. A found book is opened on the network manager's executor. downloadBook
 * queues a low-priority download to a path built from the entry's URL and number.
 */
package com.valrovo.books;

import android.app.Activity;
import android.database.Cursor;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.NetworkManager;
import com.valrovo.net.download.DownloadHelper;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.logic.Book;
import com.valrovo.reader.gui.logic.BookListRefresher;
import com.valrovo.reader.engine.database.OfflineBook;

public final class BookUtils {
    /**
     * The int id is concatenated into the query. No matching catalogue row gives null. Only title,
     * author, number, URL and version are copied, so every other BookEntry field keeps its
     * default.
     */
    public static BookEntry findBookById(int bookId) {
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase()
                .rawQuery("select * from offline_list_books where _id = " + bookId, null);
        // The cursor is closed on both paths, and on the found path only after OfflineBook has
        // read the row.
        if (cursor.moveToFirst()) {
            OfflineBook book = new OfflineBook(cursor);
            cursor.close();
            BookEntry entry = new BookEntry();
            entry.title = book.title;
            entry.author = book.author;
            entry.bookNumber = book.bookNumber;
            entry.downloadUrl = book.downloadUrl;
            entry.version = book.version;
            return entry;
        }
        cursor.close();
        return null;
    }

    public static void openBook(Activity context, int id) {
        NetworkManager.getInstance(context);
        NetworkManager.initQueue();
        // When deferIfBusy returns true, it has been handed a DelayedActivityTask for the same id,
        // and this call stops here.
        if (Book.deferIfBusy(context, new DelayedActivityTask(context, id))) {
            return;
        }
        BookEntry entry = DatabaseHelper.getDefaultInstance()
                .getBookByNumber(String.valueOf(id));
        if (entry == null) {
            entry = BookUtils.findBookById(id);
            if (entry == null) {
                ReaderLinkOpener opener = new ReaderLinkOpener(id, context);
                // Neither table knows this id, so the library is ensured over the network. The
                // call passes a DelayedActivityTask for the same id, a NetworkErrorListener and a
                // ReaderLinkOpener.
                new BookListRefresher(context).ensureLibrary(false, new DelayedActivityTask(context, id), new NetworkErrorListener(context), true, R.string.download_book_needs_networl_library, opener);
                return;
            }
        }

        String path = BookListRefresher.getBookPath(id);

        // The open itself runs on the network manager's executor, not on the calling thread.
        NetworkManager.getInstance(context).getExecutor().execute(new BookOpenCallback(context, path, entry));

    }

    @SuppressWarnings("deprecation")
    public static void runWhenOnline(Activity context, Runnable listener) {


        new BookListRefresher(context).ensureLibrary(false, listener, new NetworkErrorListener(context), true, R.string.download_book_needs_networl_library, null);
    }

    /**
     * The network manager is set up with the application instance rather than an activity. Book
     * number and online version are passed to the download helper as strings.
     */
    public static void downloadBook(BookEntry bookEntry, com.liulishuo.filedownloader.FileDownloadListener downloadListener) {
        NetworkManager.getInstance(MyApplication.instance);
        NetworkManager.initQueue();
        String path = BookListRefresher.getBookFilePath(bookEntry.downloadUrl, bookEntry.bookNumber + "");

        DownloadHelper.getInstance();
        DownloadHelper.startLowPriorityDownload(bookEntry.title, bookEntry.author, path, "" + bookEntry.bookNumber, "" + bookEntry.onlineVersion, downloadListener);
    }
}
