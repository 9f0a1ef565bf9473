/*
 * Keeps a local copy of the server's book catalogue and answers list and search queries from it.
 * Updates go one at a time across all instances: the class-wide updating flag and waiting list,
 * guarded by the class lock, queue any further update, and any task handed to deferUntilUpdated,
 * until finish clears the flag on the main thread. An update first gets the server addresses from
 * NetworkManager's API, then downloads and imports the zip on its own thread, and finish reports
 * the result, runs the queued tasks, then finishCallback. requestBooks reads the tables on a
 * background thread and hands BookItem rows to the listener on the main thread.
 */
package com.valrovo.reader.gui.logic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrovo.net.NetworkManager;
import com.valrovo.net.ServerUrls;
import com.valrovo.net.SimpleSubscriber;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The network library: the catalogue of the books on the server, kept in the tables
 * offline_list_books (one row per book, _id = book number) and offline_list_books_subject
 * (the subject tree, parent_id -1 at the top).
 *
 * updateLibrary downloads the catalogue from the config's BookList_Zip: a zip holding
 * books.json (a JSON array of offline_list_books rows: _id, title, author, file_name (the .ghm's
 * path under Download_Url), file_size, download_count, lang (FA, AR, EN, ...), subject, subject_1,
 * subject_2 (subject ids, -1 none), publisher, year, version, order_, price, ...) and subjects.json
 * (a JSON array of offline_list_books_subject rows: _id, parent_id, title, title_ar, title_en, title_az,
 * title_id, title_ur, title_zh, inner_book_count). The normal_* columns are filled here. The zip's
 * Last-Modified is kept in the preference baseurlversion, and an update that is not forced asks
 * the server only for a newer list.
 */
public final class BookListRefresher {
	/**
	 * Sent after each successful update, and by refresh with the book_update extra.
	 */
	private static final String ACTION_UPDATED = "com.valrovo.action_network_library_updated";
	/**
	 * readBook reads _id, title, author, file_name, file_size, download_count and version by name,
	 * so any query feeding it must select them; lang must stay too, since the filtered search
	 * wraps the query and tests its lang column.
	 */
	private static final String BOOK_COLUMNS = "b._id, b.title, b.author, b.file_name, b.file_size, b.download_count, b.version, b.lang";
	/**
	 * Only these keys of a books.json row reach offline_list_books; toValues drops every other
	 * key.
	 */
	private static final String[] BOOK_TABLE_COLUMNS = { "_id", "author", "download_count", "file_name", "file_size", "pic_name", "price", "publish",
			"publisher_id", "publisher", "lang", "subject", "subject_1", "subject_2", "link_id", "title", "year", "order_", "version" };
	private static final String[] SUBJECT_TABLE_COLUMNS = { "_id", "parent_id", "title", "title_ar", "title_en", "title_az", "title_id", "title_ur",
			"title_zh", "inner_book_count" };
	/**
	 * Suffixes of the per-language subject title columns; the empty suffix is the main title,
	 * which loadSubject files under "fa".
	 */
	private static final String[] LANGUAGES = { "", "_ar", "_en", "_az", "_id", "_ur", "_zh" };

	/**
	 * True from the start of an update until its finish runs; read and written only under the
	 * class lock.
	 */
	private static boolean updating;
	/**
	 * Updates and tasks waiting for the running update; finish empties it and runs them in order.
	 */
	private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * "all" or an empty value shows every language; anything else is compared, upper-cased, with
	 * the lang column.
	 */
	private String filter = "all";
	private Runnable finishCallback;
	private Runnable notExistAction;

	public BookListRefresher(Context context) {
		this.context = context;
	}

	public final void setFilter(String filter) {
		this.filter = filter;
	}

	public final void setFinishCallback(Runnable finishCallback) {
		this.finishCallback = finishCallback;
	}

	// run by showPrompt instead of asking, when the library is there and still lacks the book
	public final void setNotExistAction(Runnable notExistAction) {
		this.notExistAction = notExistAction;
	}

	// the library is there: the caller's book is not in it (callback.openBookPage) or onOk runs; else showPrompt
	public final void ensureLibrary(boolean force, Runnable onOk, Response.ErrorListener onError, boolean showProgress, int message, RequestCallback callback) {
		// Any row at all counts as a present library; force always goes to the prompt.
		if (!force && getBookCount(context) > 0) {
			if (callback != null) {
				callback.openBookPage();
			} else if (onOk != null) {
				onOk.run();
			}
			return;
		}

		showPrompt(force, onOk, onError, showProgress, message, callback);
	}

	// asks (message) whether to download the network library, then runs onOk after the update
	public final void showPrompt(final boolean force, final Runnable onOk, final Response.ErrorListener onError, final boolean showProgress, int message, final RequestCallback callback) {
		// With the library present the dialog would only offer a download that cannot add the
		// book, so the notExistAction runs instead.
		if (notExistAction != null && getBookCount(context) > 0) {
			notExistAction.run();
			return;
		}

		new MaterialDialog.Builder(context)
				.content(message)
				.positiveText(R.string.update_library_network)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						update(force, onOk, onError, showProgress, callback);
					}
				})
				.show();
	}

	public final void updateLibrary(boolean force, Runnable onSuccess, Response.ErrorListener onError, boolean showProgress) {
		update(force, onSuccess, onError, showProgress, null);
	}

	private void update(final boolean force, final Runnable onSuccess, final Response.ErrorListener onError, final boolean showProgress, final RequestCallback callback) {
		// Locked on the class, not the instance, so two refreshers cannot update at once.
		synchronized (BookListRefresher.class) {
			// one update at a time: this caller's update runs when the running one has ended
			if (updating) {
				waiting.add(new Runnable() {
					@Override
					public void run() {
						update(force, onSuccess, onError, showProgress, callback);
					}
				});
				return;
			}
			updating = true;
		}

		// The progress dialog is made only when asked for and the context is an Activity;
		// otherwise it stays null, which finish checks.
		final MaterialDialog dialog = showProgress && context instanceof Activity
				? new MaterialDialog.Builder(context).content(R.string.library_updating).progress(true, 0).cancelable(false).show()
				: null;

		NetworkManager.getInstance(context).getApi().subscribe(new SimpleSubscriber() {
			@Override
			public void onNext(Object urls) {
				final String zipUrl = ((ServerUrls) urls).zipUrl;
				// Network and database work leave the main thread here; Android forbids network
				// access on the main thread.
				new Thread() {
					@Override
					public void run() {
						Exception error = null;
						try {
							download(zipUrl, force);
						} catch (Exception e) {
							e.printStackTrace();
							error = e;
						}
						// Reached on success and on any exception, so updating is always cleared
						// and the queue always drains.
						finish(dialog, zipUrl, error, onSuccess, onError, callback);
					}
				}.start();
			}

			@Override
			public void onError(Throwable e) {
				// No addresses could be had; finish still clears the flag and reports the error.
				finish(dialog, null, e, onSuccess, onError, callback);
			}
		});
	}

	private void download(String zipUrl, boolean force) throws IOException, JSONException {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
		final String version = prefs.getString("baseurlversion", null);
		// A conditional request only when not forced, a version is stored and the table has rows;
		// an empty table always gets the full zip, so a lost catalogue is refilled.
		if (!force && version != null && getBookCount(context) > 0) {
			connection.setRequestProperty("If-Modified-Since", version);
		}

		try {
			final int status = connection.getResponseCode();
			// 304 leaves the tables and the stored version as they are, and finish still reports
			// success.
			if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
				return;
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + zipUrl);
			}

			String books = null;
			String subjects = null;
			final ZipInputStream zip = new ZipInputStream(connection.getInputStream());
			ZipEntry entry;
			// Entries other than the two files are skipped; should one repeat, the later copy
			// wins.
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.getName().equals("books.json")) {
					books = readText(zip);
				} else if (entry.getName().equals("subjects.json")) {
					subjects = readText(zip);
				}
				zip.closeEntry();
			}
			zip.close();

			// subjects.json may be missing (an empty array is used), books.json may not.
			if (books == null) {
				throw new IOException("books.json missing in " + zipUrl);
			}

			importLibrary(new JSONArray(books), subjects == null ? new JSONArray() : new JSONArray(subjects));
			// Stored only after the import committed, so a failed import is downloaded in full
			// next time; a missing Last-Modified header makes putString remove the key, with the
			// same effect.
			prefs.edit().putString("baseurlversion", connection.getHeaderField("Last-Modified")).commit();
		} finally {
			connection.disconnect();
		}
	}

	private static String readText(InputStream input) throws IOException {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final byte[] data = new byte[8192];
		int read;
		// ZipInputStream.read returns -1 at the end of the current entry, which ends the loop for
		// that file only.
		while ((read = input.read(data)) > 0) {
			output.write(data, 0, read);
		}
		// Decoded once from all the bytes, so a UTF-8 character split between two reads stays
		// whole.
		return output.toString("UTF-8");
	}

	private void importLibrary(JSONArray books, JSONArray subjects) throws JSONException {
		final DatabaseHelper helper = DatabaseHelper.getInstance(context);
		final SQLiteDatabase db = helper.getDatabase();

		// The clearing and all inserts commit together; a JSONException on any row rolls them back
		// and the old catalogue stays.
		db.beginTransaction();
		try {
			// Runs inside the transaction, so its changes are undone with the inserts on failure.
			helper.clearOfflineBooks();

			for (int i = 0; i < books.length(); i++) {
				final JSONObject book = books.getJSONObject(i);
				final ContentValues values = toValues(book, BOOK_TABLE_COLUMNS);
				// buildSearchQuery matches these columns against a query passed through the same
				// normalize, so both sides compare in one form.
				values.put("normal_title", normalize(book.optString("title")));
				values.put("normal_author", normalize(book.optString("author")));
				values.put("normal_publisher", normalize(book.optString("publisher")));
				db.insert("offline_list_books", null, values);
			}

			for (int i = 0; i < subjects.length(); i++) {
				final JSONObject subject = subjects.getJSONObject(i);
				final ContentValues values = toValues(subject, SUBJECT_TABLE_COLUMNS);
				for (String language : LANGUAGES) {
					// For example "_ar" reads title_ar and fills normal_title_ar; optString gives
					// "" for a missing key.
					values.put("normal_title" + language, normalize(subject.optString("title" + language)));
				}
				db.insert("offline_list_books_subject", null, values);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Keys that are absent or JSON null are left out, so the column keeps its default; every value
	 * is put as its string form, for example 42 as "42".
	 */
	private static ContentValues toValues(JSONObject row, String[] columns) {
		final ContentValues values = new ContentValues();
		for (String column : columns) {
			if (row.has(column) && !row.isNull(column)) {
				values.put(column, row.opt(column).toString());
			}
		}
		return values;
	}

	private static String normalize(String text) {
		return TextNormalizer.toPersian(TextNormalizer.stripSymbols(text));
	}

	private void finish(final MaterialDialog dialog, final String zipUrl, final Throwable error, final Runnable onSuccess, final Response.ErrorListener onError, final RequestCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog may already be gone, so it is dismissed only while it shows.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				final ArrayList<Runnable> deferred;
				// The flag is cleared and the queue copied under the lock, and the tasks run after
				// it is released; a queued update then starts afresh, and calls arriving meanwhile
				// go to the new waiting list.
				synchronized (BookListRefresher.class) {
					updating = false;
					deferred = new ArrayList<Runnable>(waiting);
					waiting.clear();
				}

				if (error == null) {
					context.sendBroadcast(new Intent(ACTION_UPDATED));
					if (callback != null) {
						callback.onResult(zipUrl);
					}
					if (onSuccess != null) {
						onSuccess.run();
					}
				} else {
					// Volley errors pass through, anything else is wrapped, so both listeners
					// always get a VolleyError.
					final VolleyError volleyError = error instanceof VolleyError ? (VolleyError) error : new VolleyError(error);
					if (callback != null) {
						callback.onError(volleyError);
					}
					if (onError != null) {
						onError.onErrorResponse(volleyError);
					} else {
						// The toast shows only when the caller gave no onError.
						Toast.makeText(context, R.string.server_connection_error, Toast.LENGTH_SHORT).show();
					}
				}
				// Queued tasks run after this caller's result, whether the update succeeded or
				// failed.
				for (Runnable task : deferred) {
					task.run();
				}

				// Only this instance's callback runs; queued updates from other instances call
				// their own in their own finish.
				if (finishCallback != null) {
					finishCallback.run();
				}
			}
		});
	}

	// while an update runs, the task waits for its end (true)
	static boolean deferUntilUpdated(Runnable task) {
		synchronized (BookListRefresher.class) {
			if (!updating) {
				return false;
			}
			waiting.add(task);
			return true;
		}
	}

	// isSearch: the books whose title, author or publisher holds pathOrQuery; innerBookPath: the installed
	// books under that subject; else the subjects and books under subject pathOrQuery (the top when empty)
	public final void requestBooks(final boolean isSearch, final String pathOrQuery, final BookListListener listener, final String innerBookPath) {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<BookItem> books;
				// innerBookPath takes precedence over isSearch.
				if (!TextUtils.isEmpty(innerBookPath)) {
					books = loadInstalled(innerBookPath);
				} else if (isSearch) {
					books = search(pathOrQuery);
				} else if (getBookCount(context) == 0) {
					books = null;
				} else {
					books = loadSubject(pathOrQuery);
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoaded(books);
					}
				});
			}
		}.start();
	}

	private boolean filtered() {
		return !TextUtils.isEmpty(filter) && !"all".equals(filter);
	}

	private ArrayList<BookItem> readBooks(String sql, String[] args) {
		NetworkManager.getInstance(context);
		final ServerUrls server = NetworkManager.getServerBooks();
		final ArrayList<BookItem> books = new ArrayList<BookItem>();

		final Cursor cursor = DatabaseHelper.getInstance(context).getDatabase().rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			do {
				books.add(readBook(cursor, server));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return books;
	}

	private ArrayList<BookItem> search(String text) {
		// A blank query yields an empty list without touching the database.
		if (TextUtils.isEmpty(text)) {
			return new ArrayList<BookItem>();
		}

		final BookQuery query = buildSearchQuery(text);
		if (!filtered()) {
			return readBooks(query.sql, query.selectionArgs);
		}

		// The language goes last; with title and author searched and filter "ar" the arguments are
		// the pattern twice, then "AR".
		final String[] args = new String[query.selectionArgs.length + 1];
		System.arraycopy(query.selectionArgs, 0, args, 0, query.selectionArgs.length);
		args[args.length - 1] = filter.toUpperCase();
		return readBooks("select * from (" + query.sql + ") where upper(lang) = ?", args);
	}

	/**
	 * A recursive table of the given subject id and every subject below it; union drops rows
	 * already found, so a parent_id cycle still ends.
	 */
	private static String subjectTree(String alias) {
		return "with recursive " + alias + "(id) as (select cast(? as integer) union select s._id from offline_list_books_subject s, "
				+ alias + " where s.parent_id = " + alias + ".id) ";
	}

	private static String inSubjects(String alias) {
		// A book belongs to the tree if any of its three subject columns is in it.
		return "(b.subject in (select id from " + alias + ") or b.subject_1 in (select id from " + alias + ") or b.subject_2 in (select id from " + alias + "))";
	}

	private ArrayList<BookItem> loadInstalled(String subjectId) {
		// The inner join with books keeps only installed books, sorted by title.
		return readBooks(subjectTree("t") + "select " + BOOK_COLUMNS + " from offline_list_books b inner join books lb on lb.book_number = b._id where "
				+ inSubjects("t") + " order by b.title", new String[] { subjectId });
	}

	private ArrayList<BookItem> loadSubject(String path) {
		// An empty path means the top, whose subjects have parent_id -1.
		final String parentId = TextUtils.isEmpty(path) ? "-1" : path;
		final SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
		final ArrayList<BookItem> items = new ArrayList<BookItem>();

		final Cursor cursor = db.rawQuery("select * from offline_list_books_subject where parent_id = ? order by _id", new String[] { parentId });
		if (cursor.moveToFirst()) {
			do {
				final BookItem topic = new BookItem();
				topic.type = "TopicList";
				topic.bookId = cursor.getString(cursor.getColumnIndex("_id"));
				topic.path = topic.bookId;
				topic.title = cursor.getString(cursor.getColumnIndex("title"));
				for (String language : LANGUAGES) {
					final int index = cursor.getColumnIndex("title" + language);
					// Keys are the suffix without its underscore, "" becoming "fa", for example
					// "_ar" to "ar", matching getTitle's lower-cased lookup.
					topic.titles.put(language.length() == 0 ? "fa" : language.substring(1), cursor.getString(index));
				}
				topic.count = cursor.getInt(cursor.getColumnIndex("inner_book_count"));
				// "-1" hides the size, as for books without one.
				topic.size = "-1";

				// One count query per subject, over its whole subtree, counting installed books.
				final Cursor installed = db.rawQuery(subjectTree("t") + "select count(*) from offline_list_books b inner join books lb on lb.book_number = b._id where "
						+ inSubjects("t"), new String[] { topic.path });
				topic.downloadedCount = installed.moveToFirst() ? installed.getLong(0) : 0;
				installed.close();

				items.add(topic);
			} while (cursor.moveToNext());
		}
		cursor.close();

		String sql = "select " + BOOK_COLUMNS + " from offline_list_books b where (b.subject = ? or b.subject_1 = ? or b.subject_2 = ?)";
		String[] args = { parentId, parentId, parentId };
		if (filtered()) {
			sql += " and upper(b.lang) = ?";
			args = new String[] { parentId, parentId, parentId, filter.toUpperCase() };
		}
		// Subjects come first, then the books filed directly at this level.
		items.addAll(readBooks(sql + " order by b.order_, b.title", args));

		return items;
	}

	// a row of a query on offline_list_books b with the columns of buildSearchQuery
	public static BookItem readBook(Cursor cursor, ServerUrls server) {
		final BookItem book = new BookItem();
		book.type = "BookList";
		book.bookId = cursor.getString(cursor.getColumnIndex("_id"));
		book.bookNumber = book.bookId;
		book.title = cursor.getString(cursor.getColumnIndex("title"));
		book.author = cursor.getString(cursor.getColumnIndex("author"));
		book.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
		final String size = cursor.getString(cursor.getColumnIndex("file_size"));
		book.size = TextUtils.isEmpty(size) ? "-1" : size;
		book.downloadCount = cursor.getInt(cursor.getColumnIndex("download_count"));
		// A null version becomes 1, so version is never "null".
		book.version = String.valueOf(cursor.isNull(cursor.getColumnIndex("version")) ? 1 : cursor.getInt(cursor.getColumnIndex("version")));
		// Without server addresses link stays null for BookItem.prepare to fill later.
		if (server != null) {
			book.link = getBookFilePath(book.fileName, book.bookNumber);
		}
		return book;
	}

	// the fields that AppSearchActivity's check boxes chose (title and author unless changed)
	public static BookQuery buildSearchQuery(String text) {
		// For example "  abc " gives "%" + normalize("abc") + "%", matched anywhere in each chosen
		// field.
		final String like = "%" + normalize(text.trim()) + "%";
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
		final ArrayList<String> fields = new ArrayList<String>();
		if (prefs.getBoolean("search_books_title", true)) {
			fields.add("b.normal_title");
		}
		if (prefs.getBoolean("search_books_author", true)) {
			fields.add("b.normal_author");
		}
		if (prefs.getBoolean("search_books_publisher", false)) {
			fields.add("b.normal_publisher");
		}
		if (prefs.getBoolean("search_books_subject", false)) {
			// One subquery per language, each joining the normalized titles of the book's up to
			// three subjects.
			for (String language : LANGUAGES) {
				fields.add("(select group_concat(s.normal_title" + language + ") from offline_list_books_subject s where s._id in (b.subject, b.subject_1, b.subject_2))");
			}
		}
		// One pattern argument per field; with title and author the condition reads
		// "b.normal_title like ? or b.normal_author like ?".
		final String[] args = new String[fields.size()];
		java.util.Arrays.fill(args, like);
		return new BookQuery("select " + BOOK_COLUMNS + " from offline_list_books b where " + TextUtils.join(" like ? or ", fields) + " like ? order by b.order_, b.title", args);
	}

	public static int getBookCount(Context context) {
		final Cursor cursor = DatabaseHelper.getInstance(context).getDatabase().rawQuery("select count(*) from offline_list_books", null);
		final int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	// the .ghm file name of a book of the network library, null if it is not there
	public static String getBookPath(int bookNumber) {
		final Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select file_name from offline_list_books where _id = ?",
				new String[] { String.valueOf(bookNumber) });
		final String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	// the download address of a book file: Download_Url + "/" + file name (<book number>.ghm when unknown)
	public static String getBookFilePath(String downloadUrl, String bookNumber) {
		NetworkManager.getInstance(MyApplication.context);
		final ServerUrls server = NetworkManager.getLibrary();
		// A full http or https address is returned as it is, even without server addresses;
		// otherwise, for example an empty name and book number 12 give baseFileUrl + "/12.ghm", or
		// null while the server is unknown.
		final String file = TextUtils.isEmpty(downloadUrl) ? bookNumber + ".ghm" : downloadUrl;
		if (file.startsWith("http://") || file.startsWith("https://")) {
			return file;
		}
		if (server == null) {
			return null;
		}
		return server.baseFileUrl + "/" + file;
	}

	public static String getBookLink(String fileName, String bookNumber) {
		return getBookFilePath(fileName, bookNumber);
	}

	public static String buildLink(String link, String bookNumber) {
		return getBookFilePath(link, bookNumber);
	}

	// a book was installed: the network library lists show which books are installed
	public static void refresh() {
		// The book_update extra marks a change in installed books rather than a new catalogue.
		final Intent intent = new Intent(ACTION_UPDATED);
		intent.putExtra("book_update", true);
		MyApplication.context.sendBroadcast(intent);
	}
}
