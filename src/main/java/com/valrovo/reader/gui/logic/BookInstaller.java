package com.valrovo.reader.gui.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valrovo.reader.engine.book.BookInfoNode;
import com.valrovo.reader.engine.book.archive.BookArchive;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.reader.PagesTable;
import com.valrovo.reader.engine.engine.reader.TocTable;
import com.valrovo.reader.engine.engine.search.SearchIndexTable;
import com.valrovo.reader.gui.storage.AppConfig;

import java.io.File;
import java.util.ArrayList;

/*
 * Installs a .ghm book package: unzips it into <install path>/<book number>/, encrypting bookinfo.xml,
 * out.xml, toc.xml, pages.xml, blocks.xml, map and map-pos chunk by chunk with KEY (BookArchive.unzipDecrypted,
 * ChunkedFileCipher), toc.xml and pages.xml then again with the keys TocImportAction and PagesImporter read them
 * with, and leaving the rest (pic, resources/, links.json, ...) plain, then enters the book in the
 * database (BookLoader). A book installed before is replaced; its TOC, pages and search rows are imported anew.
 */
public final class BookInstaller {
	// the key of the encrypted files of an installed book but toc.xml and pages.xml (as BookViewHolder and the reader read them)
	public static final String KEY = "1234567890121234567890121234";

	// in the background; onSuccess or onFailure then runs on the main thread
	public static void install(final File pkg, final Context context, final Runnable onSuccess, final Runnable onFailure) {
		new Thread() {
			@Override
			public void run() {
				final Runnable result = installNow(pkg, context) != null ? onSuccess : onFailure;
				if (result != null) {
					new Handler(Looper.getMainLooper()).post(result);
				}
			}
		}.start();
	}

	// on the calling thread; null when the package could not be installed
	static BookEntry installNow(File pkg, Context context) {
		try {
			final ArrayList<BookInfoNode> infos = BookArchive.readBookInfo(pkg.getAbsolutePath());
			if (infos == null || infos.isEmpty()) {
				return null;
			}

			final int bookNumber = infos.get(0).bookNumber;
			final File dir = new File(AppConfig.getInstallPath(), String.valueOf(bookNumber));
			// unpacked beside the book first, so that a broken package leaves an installed copy as it was
			final File unpacked = new File(AppConfig.getInstallPath(), bookNumber + ".part");
			try {
				BookArchive.unzipDecrypted(pkg.getAbsolutePath(), unpacked.getAbsolutePath(), new ChunkedFileCipher(KEY.getBytes()), context);
				rekey(new File(unpacked, "toc.xml"), "TOC_CIPHER_KEY_PLACEHOLDER", context);
				rekey(new File(unpacked, "pages.xml"), "PAGES_XML_KEY_PLACEHOLDER___", context);
			} catch (Exception e) {
				org.apache.commons.io.FileUtils.deleteDirectory(unpacked);
				throw e;
			}
			if (dir.exists()) {
				org.apache.commons.io.FileUtils.deleteDirectory(dir);
			}
			org.apache.commons.io.FileUtils.moveDirectory(unpacked, dir);

			final BookEntry old = DatabaseHelper.getDefaultInstance().getBookByNumber(String.valueOf(bookNumber));
			if (old != null) {
				TocTable.deleteByBookId(old.id);
				PagesTable.deleteByBook(bookNumber);
				SearchIndexTable.deleteByBookId(bookNumber);
			}

			final BookEntry book = BookLoader.loadBook(dir);
			if (book != null) {
				context.sendBroadcast(new Intent("com.valrovo.action_change_book_list"));
			}
			return book;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void rekey(File file, String key, Context context) throws Exception {
		if (!file.exists()) {
			return;
		}
		final File plain = new File(context.getCacheDir(), file.getName());
		new ChunkedFileCipher(KEY.getBytes()).decryptFileToFile(file.getAbsolutePath(), plain.getAbsolutePath());
		new ChunkedFileCipher(key.getBytes()).encryptFile(plain.getAbsolutePath(), file.getAbsolutePath());
		plain.delete();
	}
}
