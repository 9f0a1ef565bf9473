package com.valrovo.reader.gui.logic;

import com.valrovo.reader.engine.book.BookInfoNode;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.File;

/*
 * Enters an installed book folder in the database: reads its bookinfo.xml (encrypted by the install
 * with BookInstaller.KEY) and adds the book, or points the row of the same book number at this folder.
 */
public final class BookLoader {

	// null when the folder holds no readable book
	public static BookEntry loadBook(File dir) {
		// Any failure (no bookinfo.xml, a failed decrypt, an empty node list, a bad version) ends
		// in the catch below and gives null.
		try {
			final ChunkedFileCipher cipher = new ChunkedFileCipher(BookInstaller.KEY.getBytes());
			// Only the first node of the parsed bookinfo.xml is used.
			final BookInfoNode info = BookInfoNode.parse(cipher.decryptFile(new File(dir, "bookinfo.xml").getAbsolutePath())).get(0);
			final String dirPath = dir.getAbsolutePath();
			final String picPath = dirPath + File.separator + "pic";
			final DatabaseHelper db = DatabaseHelper.getDefaultInstance();

			// Matching on book number means a book installed again in another folder keeps its row
			// and is only re-pointed.
			final BookEntry existing = db.getBookByNumber(String.valueOf(info.bookNumber));
			if (existing != null) {
				existing.setDirPath(dirPath);
				existing.setPicPath(picPath);
				// A missing version counts as 1; a non-numeric one throws before updateBook runs.
				existing.version = info.version != null ? Integer.parseInt(info.version) : 1;
				db.updateBook(existing);
				return existing;
			}

			final BookEntry book = new BookEntry(info.title, info.author, info.year, dirPath, picPath, info.bookNumber, -1, -1, -1,
					info.description, info.version, info.language, info.buildVersion);
			db.addBook(book);
			return book;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
