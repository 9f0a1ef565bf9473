package com.valrovo.reader.gui.logic;

import com.valrovo.net.ImageUrls;
import com.valrovo.net.NetworkManager;
import com.valrovo.net.ServerUrls;
import com.valrovo.reader.MyApplication;

import java.util.HashMap;

/*
 * One row of the network library list (market): a subject ("TopicList") or a book ("BookList").
 */
public final class BookItem {
	public String type;
	public String bookId;
	public String bookNumber;
	public String title;
	public String author;
	// subject: its id (the path to open it with); book: not used
	public String path;
	// book: the .ghm download address (null until the server addresses are known)
	public String link;
	public String version;
	public String picLink;
	// book: file size in bytes, "-1" hides it
	public String size;
	public long installedId = -1;
	public int favorite = -1;
	// 0 idle, 1 downloading, 2 installing
	public int downloadStatus;
	// subject: installed books in it
	public long downloadedCount;
	public int downloadCount;
	// subject: books in it
	public int count;

	// book: its file name under the server's Download_Url
	String fileName;

	final HashMap<String, String> titles = new HashMap<String, String>();

	// fills in what needs the server addresses, once they are known
	public final void prepare() {
		if (!"BookList".equals(type) || bookNumber == null) {
			return;
		}

		NetworkManager.getInstance(MyApplication.context);
		final ServerUrls server = NetworkManager.getLibrary();
		if (server == null) {
			return;
		}

		if (picLink == null) {
			picLink = ImageUrls.buildPrimaryUrl(server, Integer.parseInt(bookNumber));
		}
		if (link == null) {
			link = BookListRefresher.getBookFilePath(fileName, bookNumber);
		}
	}

	public final String getTitle(String lang) {
		final String localized = lang == null ? null : titles.get(lang.toLowerCase());
		if (localized != null && localized.length() > 0) {
			return localized;
		}
		return title == null ? "" : title;
	}

	@Override
	public final String toString() {
		return "[BookItem] " + type + " " + bookId + " " + title;
	}
}
