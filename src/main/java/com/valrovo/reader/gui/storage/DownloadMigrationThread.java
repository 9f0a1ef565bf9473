/*
 * Background thread that moves each stored book's folder into the current install path. It updates
 * the book's directory and picture paths in the database, then posts the completion callback to
 * the handler's thread through MigrationDoneTask.
 */
package com.valrovo.reader.gui.storage;

import android.os.Handler;
import android.text.TextUtils;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;

final class DownloadMigrationThread extends Thread {
    final Runnable onDone;
    final Handler handler;

    DownloadMigrationThread(Runnable onDone, Handler handler) {
        this.onDone = onDone;
        this.handler = handler;
    }

    @Override
    public final void run() {
        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();

        for (BookEntry book : dbHelper.getAllBooks()) {
            String dirPath = book.getDirPath();

            // Books with no recorded folder are skipped.
            if (!TextUtils.isEmpty(dirPath)) {
                File from = new File(dirPath);
                File to = new File(AppConfig.getInstallPath(), from.getName());

                // Paths are compared case-insensitively, so a book already in the install path is
                // left alone.
                if (!from.getAbsolutePath().equalsIgnoreCase(to.getAbsolutePath())) {
                    try {
                        org.apache.commons.io.FileUtils.copyDirectory(from, to);
                        from.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a copy failure the book keeps its old paths and the loop moves on to
                        // the next book.
                        continue;
                    }
                    book.setDirPath(to.getAbsolutePath());
                    // The picture path is always the pic subfolder of the new directory.
                    book.setPicPath(to.getAbsolutePath() + File.separator + "pic");

                    dbHelper.updateBook(book, true);
                }
            }
        }

        // With a null callback nothing is posted; otherwise the callback runs on the handler's
        // thread, not on this one.
        if (onDone != null) {
            this.handler.post(new MigrationDoneTask(this));
        }
    }
}
