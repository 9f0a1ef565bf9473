/*
 * Keeps the reader's single SQLite library database. It holds the user's books, their highlights,
 * bookmarks and notes, recent searches, a cached store catalogue and messages, and it also covers
 * schema creation, version migration and backup or restore of the database file on external
 * storage. Callers get the one shared helper through getInstance or getDefaultInstance, and each
 * data method first calls ensureOpen, which lazily opens the writable database and caches it in a
 * field. Most writes then notify registered observers and ask SyncManager to sync the touched
 * table. Highlights point at books by both book_id and book_number, and rows sharing a related_id
 * form a group that is found and deleted together.
 */
package com.valrovo.reader.engine.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.net.download.DownloadItem;
import com.valrovo.net.download.DownloadManager;
import com.valrovo.note.Note;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.book.FileUtils;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.engine.ReaderSettings;
import com.valrovo.reader.engine.engine.reader.LinksTable;
import com.valrovo.reader.engine.engine.reader.PagesTable;
import com.valrovo.reader.engine.engine.reader.TocTable;
import com.valrovo.reader.engine.engine.search.SearchIndexTable;
import com.valrovo.reader.gui.logic.BookListRefresher;
import com.valrovo.reader.gui.logic.DateFields;
import com.valrovo.sync.BooksTable;
import com.valrovo.sync.FavBooksTable;
import com.valrovo.sync.HighlightTable;
import com.valrovo.sync.LastSearchTable;
import com.valrovo.sync.SyncManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Set;

import org.jsoup.Jsoup;

public final class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * The one shared helper, created on first request by either static factory and then reused for
   * the life of the process.
   */
  private static DatabaseHelper instance;

  /**
   * Holds the observers registered through addObserver; book writes call setChanged on it right
   * before notifyObservers.
   */
  private ChangeNotifier changeNotifier;
  /**
   * Used for preferences, color resources and sync bookkeeping; when built through
   * getDefaultInstance it is the application context.
   */
  private Context context;
  /**
   * Cached by ensureOpen and reused by every query; it is reopened whenever it is found closed.
   */
  private SQLiteDatabase database;

  /**
   * "zohoorlibrary" is also the file name that backupDatabase and restoreFromFile build by hand,
   * and 92 is the schema version. Raising it runs onUpgrade, which then needs a block for the new
   * number, while fresh installs run only onCreate, so both need the same change.
   */
  private DatabaseHelper(Context context) {
    super(context, "zohoorlibrary", null, 92);
    this.context = context;
    this.changeNotifier = new ChangeNotifier(this);
  }

  /**
   * Expects column 0 to hold ids in the cursor's order and returns the id on the row just before
   * the one equal to id. For rows 4, 7, 9 an id of 9 gives 7, while 4 (no row before it), 5
   * (absent) or an empty cursor all give -1. The cursor is left open and positioned.
   */
  private static int getPreviousId(Cursor cursor, long id) {
    if (cursor.moveToFirst()) {
      int previousId = -1;

      while (true) {
        int currentId = cursor.getInt(0);
        if (currentId == id) {
          return previousId;
        }

        if (!cursor.moveToNext()) {
          return -1;
        }
        previousId = currentId;
      }
    }

    return -1;
  }

  /**
   * Lazily creates the shared helper; once it exists, the context argument of later calls is
   * ignored. Synchronized on the class so two threads cannot each build a helper.
   */
  public static synchronized DatabaseHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DatabaseHelper(context);
    }
    return instance;
  }

  /**
   * Lists the files in the folder that backupDatabase writes to and shows them as a picking list,
   * or a plain message when the folder is missing or empty. Restoring the chosen item is handled
   * by RestoreDialogListener.
   */
  public static void showRestoreDialog(Activity context) {
    MaterialDialog.Builder dialog = null;
    final String backupDir = Environment.getExternalStorageDirectory() + "/valrovo-backups";
    if (!new File(backupDir).exists() || new File(backupDir).list().length == 0) {
      dialog = new MaterialDialog.Builder(context).content("No Backup file exists");
    } else {
      final String[] files = new File(backupDir).list();
      // Created on the calling thread, so this method has to run on a thread with a Looper, such
      // as the UI thread, or the Handler constructor throws.
      final Handler handler = new Handler();

      // The listener receives the same file-name array shown as items, plus the folder path, so it
      // can rebuild the full path of the picked entry.
      dialog = new MaterialDialog.Builder(context).items(files).itemsCallback(new RestoreDialogListener(files, context, backupDir, handler));
    }

    dialog.show();
  }

  /**
   * Copies the live database file to external storage under a name built from today's date fields.
   * When that name is taken, numeric suffixes are tried upward: valrovo-backup-Y-M-D.db, then
   * valrovo-backup-Y-M-D-1.db, then -2, until a free name turns up, so earlier backups from the
   * same day are never overwritten.
   */
  public static void backupDatabase() throws IOException {
    String backupDBPath = "valrovo-backup-";
    File currentDB = new File(MyApplication.context.getApplicationInfo().dataDir + "/databases/" + "zohoorlibrary");
    String storagePath = Environment.getExternalStorageDirectory() + "/valrovo-backups";

    DateFields dt = new DateFields(new Date());
    backupDBPath += dt.year + "-" + dt.month + "-" + dt.day;
    // mkdirs does nothing when the folder already exists, and its result is not checked.
    new File(storagePath).mkdirs();
    final String baseName = backupDBPath;
    File backupDB = null;

    int i = 1;
    while (true) {
      boolean found = false;
      File file = new File(storagePath, backupDBPath + ".db");
      if (file.exists()) {
        found = true;
      }
      if (found == false) {
        backupDB = file;
        break;
      }
      // Each suffix is added to the undecorated base name rather than to the previous attempt, so
      // attempts read -1, -2 and not -1-2.
      backupDBPath = baseName + "-" + i;
      i++;
    }

    FileUtils.copyFile(currentDB, backupDB);
  }

  /**
   * Overwrites the database file in the app's databases folder with the bytes of the given file,
   * in 1024-byte chunks; the loop stops when read returns -1 at end of stream.
   */
  public static void restoreFromFile(File file) throws IOException {
    String filePath = MyApplication.context.getApplicationInfo().dataDir + "/databases/" + "zohoorlibrary";
    FileInputStream fileInputStream = new FileInputStream(file);
    OutputStream output = new FileOutputStream(filePath);
    byte[] buffer = new byte[1024];
    int length;
    while ((length = fileInputStream.read(buffer)) > 0) {
      output.write(buffer, 0, length);
    }
    output.flush();
    output.close();
    fileInputStream.close();
  }

  /**
   * Mirror of getPreviousId: returns the id on the row right after the one equal to id. For rows
   * 4, 7, 9 an id of 4 gives 7, while 9 (last row), an absent id or an empty cursor give -1.
   */
  private static int getNextId(Cursor cursor, long id) {
    if (cursor.moveToFirst()) {
      do {
        if (cursor.getInt(0) == id) {
          if (cursor.moveToNext()) {
            return cursor.getInt(0);
          } else {
            return -1;
          }
        }

      } while (cursor.moveToNext());
    }
    return -1;
  }

  /**
   * Builds an SQL fragment, starting with " and", to append to an existing where clause. Color
   * tests compare against the integer of a color resource, so stored highlight colors must be
   * those same resource values. Code 1 keeps bookmarks only (start_index equal to end_index).
   * Codes 0 and 2 keep ranged highlights, narrowed to the colors whose keys "0" to "4" (red,
   * orange, yellow, blue, green) are in the toc_checked_color set. Codes 3 to 7 keep ranged
   * highlights of one color, 8 to 12 keep notes of one color, and any other code adds nothing.
   */
  private String buildColorFilter(int filter) {
    int color = 0;
    if (filter == 1) {
      return " and start_index = end_index";
    } else if (filter == 2 || filter == 0) {
      String def = " and start_index != end_index";
      // With an empty or missing set no OR group is added, so every ranged highlight passes. For
      // the set {"0", "3"} the result is " and start_index != end_index and (color = <red> OR
      // color = <blue>) ".
      Set<String> enabledSubjectIds = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("toc_checked_color", new HashSet<String>());
      ArrayList<String> filterArray = new ArrayList<String>();
      if (enabledSubjectIds.contains("0")) {
        filterArray.add("color = " + context.getResources().getColor(R.color.red));
      }
      if (enabledSubjectIds.contains("1")) {
        filterArray.add("color = " + context.getResources().getColor(R.color.orange));
      }
      if (enabledSubjectIds.contains("2")) {
        filterArray.add("color = " + context.getResources().getColor(R.color.yellow));
      }
      if (enabledSubjectIds.contains("3")) {
        filterArray.add("color = " + context.getResources().getColor(R.color.blue));
      }
      if (enabledSubjectIds.contains("4")) {
        filterArray.add("color = " + context.getResources().getColor(R.color.green));
      }

      return filterArray.size() > 0 ? (def + " and (" + TextUtils.join(" OR ", filterArray) + ") ") : def;
    }

    // The codes do not follow the color list above: 3 is red, 4 yellow, 5 orange, 6 blue, 7 green.
    if (filter == 3 || filter == 5 || filter == 4 || filter == 6 || filter == 7) {// only HighLight mode.
      if (filter == 3) {
        color = context.getResources().getColor(R.color.red);
      } else if (filter == 5) {
        color = context.getResources().getColor(R.color.orange);
      } else if (filter == 4) {
        color = context.getResources().getColor(R.color.yellow);
      } else if (filter == 6) {
        color = context.getResources().getColor(R.color.blue);
      } else {
        // if COLOR_GREEN.
        color = context.getResources().getColor(R.color.green);
      }
      return " and start_index != end_index and color = " + color;
    }

    System.out.println("");
    // Same uneven order shifted by five: 8 red, 9 yellow, 10 orange, 11 blue, 12 green; a note
    // must also be non-null and non-empty.
    if (filter == 8 || filter == 10 || filter == 9 || filter == 11 || filter == 12) {// only Note mode.
      if (filter == 8) {
        color = context.getResources().getColor(R.color.red);
      } else if (filter == 10) {
        color = context.getResources().getColor(R.color.orange);
      } else if (filter == 9) {
        color = context.getResources().getColor(R.color.yellow);
      } else if (filter == 11) {
        color = context.getResources().getColor(R.color.blue);
      } else {
        // if COLOR_GREEN.
        color = context.getResources().getColor(R.color.green);
      }
      return " and note IS NOT NULL and note !='' and color = " + color;
    }

    return "";
  }

  /**
   * Same lazy singleton as getInstance, built from the application-wide context; whichever factory
   * runs first decides the helper's context.
   */
  public static synchronized DatabaseHelper getDefaultInstance() {
    if (instance == null) {
      instance = new DatabaseHelper(MyApplication.context);
    }
    return instance;
  }

  /**
   * Every data method calls this first; the first getWritableDatabase call is the point where
   * onCreate or onUpgrade runs.
   */
  private void ensureOpen() {
    if (database == null || !database.isOpen()) {
      database = getWritableDatabase();
    }
  }

  /**
   * Adds the book and always starts a books sync.
   */
  public final synchronized long addBook(BookEntry entry) {
    return addBook(entry, false);
  }

  /**
   * Inserts a new books row and copies its generated id into entry.id; insert returns -1 when the
   * row cannot be written, and that value is what is stored and returned. The order matters: the
   * id must exist before highlights are pointed at it, and observers receive the entry with its id
   * already filled in. ignoreSync lets callers add a book without starting a books sync.
   */
  public final synchronized long addBook(BookEntry entry, boolean ignoreSync) {
    System.out.println("### addBook,  book = " + entry);

    ensureOpen();

    final ContentValues values = new ContentValues();

    values.put("title", entry.title);
    values.put("author", entry.author);
    values.put("year", entry.year);
    values.put("pic_path", entry.getPicPath());
    values.put("dir_path", entry.getDirPath());
    values.put("book_number", entry.bookNumber);
    values.put("description", entry.description);
    values.put("version", entry.version);
    values.put("lang", entry.lang);

    values.put("build_version", entry.buildVersion);

    values.put("reader_info_isfirst", entry.readerInfoIsFirst);
    values.put("reader_info_islast", entry.readerInfoIsLast);

    values.put("reader_info_page", entry.readerInfoPage);
    values.put("reader_info_pos", entry.readerInfoPos);
    values.put("last_read_time", entry.lastReadTime);
    long id = database.insert("books", null, values);
    entry.id = id;

    BookListRefresher.refresh();
    changeNotifier.setChanged();
    changeNotifier.notifyObservers(entry);

    // deleteBook leaves highlights in place with their book_number, so this reattaches earlier
    // highlights of the same book number to the newly inserted row.
    database.execSQL("update highlight set book_id = " + id + " where book_number = " + entry.bookNumber);

    // Runs after the insert so that the new row takes part in whatever ordering initUserOrder
    // sets.
    BookEntry.initUserOrder();

    // sync
    if (!ignoreSync) {
      SyncManager.getInstance().startSyncFor(BooksTable.class.getName());
    }

    return id;
  }

  /**
   * Updates with sync on, so observers are told and a books sync starts.
   */
  public final synchronized long updateBook(BookEntry entry) {
    return updateBook(entry, true);
  }

  /**
   * Writes only reading position, subjects, paths and version; title, author and the other
   * catalogue fields stay as first inserted. Returns the number of rows changed (0 when entry.id
   * matches nothing), despite the local being named id. Observers and sync are touched only when
   * sync is true.
   */
  public final synchronized long updateBook(BookEntry entry, boolean sync) {
    ensureOpen();
    ContentValues values = new ContentValues();
    // Entry fields are offset by one against the columns: subject1 goes to subject, subject2 to
    // subject_1, subject3 to subject_2.
    values.put("subject", entry.subject1);
    values.put("subject_1", entry.subject2);
    values.put("subject_2", entry.subject3);
    values.put("reader_info_isfirst", entry.readerInfoIsFirst);
    values.put("reader_info_islast", entry.readerInfoIsLast);
    values.put("reader_info_page", entry.readerInfoPage);
    values.put("reader_info_pos", entry.readerInfoPos);
    values.put("last_read_time", entry.lastReadTime);
    values.put("dir_path", entry.getDirPath());
    values.put("pic_path", entry.getPicPath());
    values.put("version", entry.version);

    long id = database.update("books", values, "_id = ?", new String[] { "" + entry.id });
    if (sync) {
      changeNotifier.setChanged();
      changeNotifier.notifyObservers(entry);
      // Code 3 is the table code every book-row sync call in this class uses, here and in
      // deleteBook and setFavorite.
      SyncManager.markModified(context, 3, (int) entry.id);
      SyncManager.getInstance().startSyncFor(BooksTable.class.getName());
    }
    return id;
  }

  /**
   * Suggests earlier searches that contain the typed text, newest first, capped by the
   * last_search_count preference. Typing "pray" returns "prayer times" but not "pray" itself,
   * since the exact text is excluded. text must not be null because it is trimmed.
   */
  public final synchronized Cursor searchLastSearches(String text) {
    int count = 5;
    try {
      // The preference is stored as a string; any value that fails to parse leaves the limit at 5.
      count = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getString("last_search_count", "5"));
    } catch (Exception e) {
    }
    final String query = text.trim();

    ensureOpen();

    return database.query("last_search", new String[] { "_id", "query" }, "query LIKE ? AND query != ?", new String[] { "%" + query + "%", query }, null, null, "time DESC", String.valueOf(count));
  }

  /**
   * Gives a new group number for related highlights, one above the largest related_id in use: with
   * a maximum of 41 the result is 42.
   */
  public final long getNextRelatedId() {
    ensureOpen();

    Cursor cursor = database.rawQuery("select max(related_id) from highlight", null);

    long maxId = 0;
    if (cursor.moveToFirst()) {
      maxId = cursor.getLong(0);
    }

    cursor.close();

    return maxId + 1;
  }

  /**
   * Inserts a highlight, bookmark or note row and returns its new id, or -1 if the insert fails.
   * related_id is not written here, so a new row belongs to no group until updateHighlight stores
   * the entry's timestamp in it. No observers are notified, and the sync flag only decides whether
   * a highlight sync starts.
   */
  public final synchronized long addHighlight(HighlightEntry entry, boolean sync) {
    ensureOpen();
    ContentValues values = new ContentValues();

    values.put("book_id", entry.getBookId());
    values.put("start_index", entry.getStartIndex());
    values.put("end_index", entry.getEndIndex());
    values.put("color", entry.getColor());
    values.put("block_number", entry.getBlockNumber());
    values.put("description_text", entry.getText());
    values.put("description_title", entry.getTitle());
    values.put("note", entry.getNote());
    values.put("page_in_book", entry.getPath());

    values.put("ref", entry.getRemark());

    long id = database.insert("highlight", null, values);

    // Fills book_number from the owning books row for this and any other highlight still lacking
    // one; addBook later relies on book_number to reattach highlights after a book is removed and
    // added again.
    database.execSQL("update highlight set book_number = (select book_number from books where _id = highlight.book_id) where book_number = 0 or book_number is null");

    System.out.println("[Model] addHighLight " + entry + " with new id: " + id);

    if (sync) {
      SyncManager.getInstance().startSyncFor(HighlightTable.class.getName());
    }

    return id;
  }

  /**
   * Rewrites every stored column of the row with the entry's id, including related_id, which takes
   * the entry's timestamp, the same value deleteHighlight uses to remove a whole group. Returns
   * the number of rows changed.
   */
  public final synchronized long updateHighlight(HighlightEntry entry, boolean sync) {
    ensureOpen();
    ContentValues values = new ContentValues();

    values.put("book_id", entry.getBookId());
    values.put("start_index", entry.getStartIndex());
    values.put("end_index", entry.getEndIndex());
    values.put("color", entry.getColor());
    values.put("block_number", entry.getBlockNumber());
    values.put("description_text", entry.getText());
    values.put("description_title", entry.getTitle());
    values.put("note", entry.getNote());
    values.put("page_in_book", entry.getPath());

    values.put("related_id", entry.getTimestamp());
    values.put("ref", entry.getRemark());

    long id = database.update("highlight", values, "_id= ?", new String[] { "" + entry.getId() });

    if (sync) {
      // Code 0 is the table code every highlight-row sync call in this class uses.
      SyncManager.markModified(context, 0, (int) entry.getId());
      SyncManager.getInstance().startSyncFor(HighlightTable.class.getName());
    }

    return id;
  }

  /**
   * Loads one book by row id, together with two columns from the offline_list_books catalogue row
   * whose _id equals the book's book_number: that row's version, or 1 when no catalogue row
   * matches, and its file_name. Returns null when no book has that id.
   */
  public final synchronized BookEntry getBookById(long id) {
    String columnNames[] = {
        "books._id", "books.title", "books.author", "books.year", "books.dir_path", "books.pic_path", "books.book_number",
        "books.reader_info_isfirst", "books.reader_info_islast", "books.reader_info_page", "books.reader_info_pos", "books.last_read_time",
        "books.subject", "books.subject_1", "books.subject_2", "books.description", "books.version", "books.lang", "books.is_favorite", "books.build_version",
        "books.user_order"
    };

    // Result columns are the 21 names above in order (indexes 0 to 20), then the catalogue version
    // at 21 and file_name at 22. The positional reads below depend on that, so adding a name to
    // the array shifts 21 and 22, and inserting one before user_order shifts others too.
    String query = (String.format("Select %5$s , IFNULL(%2$s.%6$s,1), %2$s.%8$s from %1$s left join %2$s on %1$s.%3$s = %2$s.%4$s where books._id = ?" + "Order By %7$s ", "books", "offline_list_books", "book_number", "_id", TextUtils.join(", ", columnNames), "version",
        null, "file_name"));

    System.nanoTime();
    ensureOpen();
    Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(id) });

    BookEntry entry = null;

    if (cursor.moveToFirst()) {
      BookEntry book = new BookEntry(cursor.getLong(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.getString(4),
          cursor.getString(5),
          cursor.getInt(6),
          cursor.getInt(12),
          cursor.getInt(13),
          cursor.getInt(14),
          cursor.getString(15),
          cursor.getInt(16),
          cursor.getInt(21),
          cursor.getString(22),
          cursor.getString(17),
          cursor.getInt(18),
          cursor.getInt(19),
          cursor.getInt(cursor.getColumnIndex("user_order")));

      // Reading-position fields come from indexes 7 to 11 and are applied separately from the
      // constructor.
      book.setReaderInfo(cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));

      entry = book;
    }
    cursor.close();
    return entry;
  }

  /**
   * Same load as getBookById, but keyed by book_number, which the caller passes as a string;
   * returns null when no book has that number.
   */
  public final synchronized BookEntry getBookByNumber(String bookNumber) {
    String columnNames[] = {
        "books._id", "books.title", "books.author", "books.year", "books.dir_path", "books.pic_path",
        "books.book_number", "books.reader_info_isfirst",
        "books.reader_info_islast", "books.reader_info_page", "books.reader_info_pos", "books.last_read_time",
        "books.subject", "books.subject_1", "books.subject_2", "books.description", "books.version", "books.lang", "books.is_favorite", "books.build_version",
        "books.user_order"
    };

    String query = String.format("Select %5$s , IFNULL(%2$s.%6$s,1), %2$s.%8$s from %1$s left join %2$s on %1$s.%3$s = %2$s.%4$s where books.book_number = ?" + "Order By %7$s ",
        "books", "offline_list_books", "book_number", "_id", TextUtils.join(", ", columnNames),
        "version",
        null,
        "file_name");
    System.nanoTime();
    ensureOpen();
    Cursor cursor = database.rawQuery(query, new String[] { bookNumber });

    BookEntry entry = null;

    if (cursor.moveToFirst()) {
      BookEntry book = new BookEntry(cursor.getLong(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.getString(4),
          cursor.getString(5),
          cursor.getInt(6),
          cursor.getInt(12),
          cursor.getInt(13),
          cursor.getInt(14),
          cursor.getString(15),
          cursor.getInt(16),
          cursor.getInt(21),
          cursor.getString(22),
          cursor.getString(17),
          cursor.getInt(18),
          cursor.getInt(19),
          cursor.getInt(cursor.getColumnIndex("user_order")));
      book.setReaderInfo(cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));

      entry = book;
    }

    cursor.close();

    return entry;
  }

  public final synchronized BookEntry[] getAllBooks() {
    // Null makes the query sort on its first result column, books._id, so books come back in id
    // order.
    return getBooksOrderedBy(null);
  }

  /**
   * Sorts on books.title using the column's default text comparison.
   */
  public final synchronized BookEntry[] getBooksByTitle() {
    return getBooksOrderedBy("title");
  }

  /**
   * Opens the database if needed and hands out the cached connection that every method here
   * shares.
   */
  public final SQLiteDatabase getDatabase() {
    ensureOpen();
    return database;
  }

  /**
   * Lists every book with the same columns and catalogue join as getBookById. orderBy is appended
   * to "books." as a column name: "title" yields "Order By books.title" and null yields "Order By
   * 1". Returns null rather than an empty array when there are no books.
   */
  public final synchronized BookEntry[] getBooksOrderedBy(String orderBy) {
    String columnNames[] = {
        "books._id", "books.title", "books.author", "books.year", "books.dir_path", "books.pic_path", "books.book_number",
        "books.reader_info_isfirst", "books.reader_info_islast", "books.reader_info_page", "books.reader_info_pos", "books.last_read_time",
        "books.subject", "books.subject_1", "books.subject_2", "books.description", "books.version", "books.lang", "books.is_favorite", "books.build_version",
        "books.user_order"
    };

    Object[] formatArgs = new Object[] { "books", "offline_list_books", "book_number", "_id", TextUtils.join(", ", columnNames), "version",
        orderBy == null ? "1" : ("books." + orderBy), "file_name", "left join" };

    String query = String.format("Select %5$s , IFNULL(%2$s.%6$s,1), %2$s.%8$s from %1$s " + "%9$s %2$s " + "on %1$s.%3$s = %2$s.%4$s " + "Order By %7$s ", formatArgs);

    System.nanoTime();
    ensureOpen();
    Cursor cursor = database.rawQuery(query, null);

    if (cursor.moveToFirst()) {
      BookEntry[] entries = new BookEntry[cursor.getCount()];

      int idx = 0;
      do {
        BookEntry book = new BookEntry(cursor.getLong(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getInt(6),
            cursor.getInt(12),
            cursor.getInt(13),
            cursor.getInt(14),
            cursor.getString(15),
            cursor.getInt(16),
            cursor.getInt(21),
            cursor.getString(22),
            cursor.getString(17),
            cursor.getInt(18),
            cursor.getInt(19),
            cursor.getInt(cursor.getColumnIndex("user_order")));
        book.setReaderInfo(cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));

        entries[idx++] = book;
      } while (cursor.moveToNext());

      cursor.close();

      return entries;
    }

    cursor.close();

    return null;
  }

  /**
   * Reads the three subject codes of a catalogue row in offline_list_books, looked up by that
   * table's _id. It throws when no row has that id, so callers must handle a missing catalogue
   * entry.
   */
  public final synchronized int[] getBookSubjects(int bookId) throws Exception {
    ensureOpen();
    Cursor cursor = database.query("offline_list_books", new String[] {
        "subject", "subject_1", "subject_2" }, "_id = ? ", new String[] { String.valueOf(bookId) }, null, null, null);

    if (!cursor.moveToFirst()) {
      System.out.println("Model not find book subjects");
      throw new Exception("Model not find book subjects");
    }

    int[] subjects = new int[3];
    subjects[0] = cursor.getInt(0);
    subjects[1] = cursor.getInt(1);
    subjects[2] = cursor.getInt(2);

    cursor.close();

    return subjects;
  }

  /**
   * Reassigns every highlight of book row src to book row target; book_number on the moved rows
   * stays as it was.
   */
  public final void moveHighlights(long src, long target) {
    System.out.println("### moveHighlights sourceId = " + src + " destinationId = " + target);

    ensureOpen();
    getDatabase().execSQL("update highlight set book_id = ? where book_id = ?", new String[] { String.valueOf(target), String.valueOf(src) });
  }

  /**
   * Observers are told of book changes: the argument is the changed BookEntry from addBook,
   * updateBook and setFavorite, and none from deleteBook or notifyDataChanged.
   */
  public final void addObserver(Observer observer) {
    changeNotifier.addObserver(observer);
  }

  public final void removeObserver(Observer obs) {
    changeNotifier.deleteObserver(obs);
  }

  /**
   * Lets callers outside this class announce a change; observers receive null as the argument and
   * must cope with it.
   */
  public final void notifyDataChanged() {
    if (changeNotifier != null) {
      changeNotifier.setChanged();
      changeNotifier.notifyObservers(null);
    }
  }

  /**
   * Returns every highlight, bookmark and note stored for one block of a book, in no set order, or
   * null instead of an empty array when there are none. The twelve projected columns appear in the
   * same order in every query here that builds HighlightEntry from a cursor; keep that order the
   * same in all of them.
   */
  public final synchronized HighlightEntry[] getHighlightsForBlock(long id, int blockIndex) {
    ensureOpen();
    Cursor cursor = database.query("highlight",
        new String[] {
            "_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title", "note",
            "page_in_book", "related_id", "ref"
        },
        "book_id = ? and block_number = ?",
        new String[] { String.valueOf(id), String.valueOf(blockIndex) }, null, null, null);

    if (cursor.moveToFirst()) {
      HighlightEntry[] entries = new HighlightEntry[cursor.getCount()];

      int index = 0;
      // add all
      do {
        entries[index++] = new HighlightEntry(cursor);
      } while (cursor.moveToNext());

      cursor.close();

      return entries;
    }

    cursor.close();

    return null;
  }

  // zero-length highlight (bookmark) of the block whose position lies in [fromIdx, toIdx]
  public final HighlightEntry findBookmarkInRange(long bookId, int blockIdx, int fromIdx, int toIdx, boolean remove) {
    ensureOpen();

    Cursor cursor = database.query("highlight",
        new String[] {
            "_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title", "note",
            "page_in_book", "related_id", "ref"
        },
        "book_id = ? and block_number =? and start_index=end_index",
        new String[] { String.valueOf(bookId), String.valueOf(blockIdx) }, null, null, null);

    // The range test runs in Java over every bookmark of the block, and both ends are inclusive:
    // with fromIdx 10 and toIdx 20, bookmarks at 10 and 20 match but one at 21 does not. Only the
    // first match in cursor order is returned.
    if (cursor.moveToFirst()) {
      do {
        int startIdx = cursor.getInt(2);
        if (startIdx >= fromIdx && startIdx <= toIdx) {
          HighlightEntry highlight = new HighlightEntry(cursor);
          // The entry is built before deleting so the caller still gets its data; deleteHighlight
          // runs with sync on and also removes group members when the bookmark's timestamp is
          // above zero.
          if (remove) {
            deleteHighlight(highlight, true);
          }
          cursor.close();
          return highlight;
        }
      } while (cursor.moveToNext());
    }

    cursor.close();

    return null;
  }

  /**
   * Shorthand that searches all rows without reporting whether more exist.
   */
  public final HighlightEntry findPreviousHighlight(long bookId, int blockIdx, int startIdx, long msgId, int highlightType) {
    return findPreviousHighlight(bookId, blockIdx, startIdx, msgId, null, false, highlightType);
  }

  /**
   * Finds the nearest highlight before a reading position: rows in the same block with a smaller
   * start_index, or in any earlier block, skipping rows in the msgId group. highlightType picks
   * the color filter, and searchOnlyNotes keeps only non-empty notes. Sorting by block then start,
   * both descending, and fetching two rows puts the nearest first; the second row, if any, only
   * sets hasMore[0].
   */
  public final HighlightEntry findPreviousHighlight(long bookId, int blockIdx, int startIdx, long msgId, boolean[] hasMore, boolean searchOnlyNotes, int highlightType) {
    ensureOpen();

    String filters = buildColorFilter(highlightType);

    // For a position at block 5, start 30, rows at (5,29), (5,12) and (4,90) sort as (5,29),
    // (5,12), (4,90); the limit keeps the first two, so (5,29) is returned and hasMore[0] becomes
    // true. With msgId 0 the first condition excludes no row.
    Cursor cursor = database.query("highlight",
        new String[] {
            "_id", "book_id", "start_index", "end_index","color", "block_number", "description_text", "description_title", "note",
            "page_in_book", "related_id", "ref"
        },
        " (related_id == 0 or related_id isnull or related_id != ?) and book_id = ? and ((start_index < ? and block_number == ?) or (block_number < ? ))" + (searchOnlyNotes? " and note IS NOT NULL and note !='' " : " ")+ filters,
        new String[] { String.valueOf(msgId), String.valueOf(bookId), String.valueOf(startIdx), String.valueOf(blockIdx), String.valueOf(blockIdx) }, null, null, "block_number desc,start_index desc", "2");

    HighlightEntry highlight = null;
    if (cursor.moveToFirst()) {
      highlight = new HighlightEntry(cursor);
    }

    // hasMore is reset to false before the check, so a reused array never keeps an old true.
    if (hasMore != null) {
      hasMore[0] = false;
    }

    if (cursor.getCount() > 1 && hasMore != null && hasMore.length > 0) {
      hasMore[0] = true;
    }

    cursor.close();

    return highlight;
  }

  /**
   * Shorthand that searches all rows without reporting whether more exist.
   */
  public final synchronized HighlightEntry findNextHighlight(long bookId, int blockIdx, long startIdx, long msgId, int highlightType) {
    return findNextHighlight(bookId, blockIdx, startIdx, msgId, null, false, highlightType);
  }

  /**
   * Mirror of findPreviousHighlight toward the end of the book: rows in the same block with a
   * larger start_index, or in a later block, sorted ascending so the nearest comes first, with the
   * second fetched row only setting hasMore[0]. For a position at block 5, start 30, rows at
   * (5,31) and (6,0) give (5,31) and set hasMore[0] to true.
   */
  public final synchronized HighlightEntry findNextHighlight(long bookId, int blockIdx, long startIdx, long msgId, boolean[] hasMore, boolean searchOnlyNotes, int highlightType) {
    long start = System.nanoTime();

    ensureOpen();

    String filters = buildColorFilter(highlightType);

    Cursor cursor = database.query("highlight",
        new String[] {
            "_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title", "note",
            "page_in_book", "related_id", "ref"
        },
        "(related_id == 0 or related_id isnull or related_id != ?) and book_id = ? and ((start_index > ? and block_number == ?) or (block_number > ? ))" + (searchOnlyNotes?  " and note IS NOT NULL and note !=''" : "")+ filters,
        new String[] { String.valueOf(msgId), String.valueOf(bookId), String.valueOf(startIdx), String.valueOf(blockIdx), String.valueOf(blockIdx) }, null, null, "block_number ,start_index", "2");

    // Logs the same conditions with the arguments written in, for reading in the log; the executed
    // query binds them as parameters instead.
    System.out.println("### Next Highlight select * from highlight where " +
        "(related_id == 0 or related_id isnull or related_id != " + msgId + ") and book_id = " + bookId + " and ((start_index > " + startIdx + " and block_number == " + blockIdx + ") or (block_number > " + blockIdx + " ))" + (searchOnlyNotes?  " and note IS NOT NULL and note !=''" : "")+ filters);

    HighlightEntry highlight = null;

    if (cursor.moveToFirst()) {
      highlight = new HighlightEntry(cursor);
    }

    if (hasMore != null) {
      hasMore[0] = false;
    }

    if (cursor.getCount() > 1 && hasMore != null && hasMore.length > 0) {
      hasMore[0] = true;
    }

    cursor.close();

    // Elapsed time in milliseconds: nanoseconds divided by 1,000,000.
    System.out.println("### Next Highlight time = " + (System.nanoTime() - start) / 1000000);

    return highlight;
  }

  /**
   * Jumps to the first highlight of the neighbouring book. Books that have a highlight passing the
   * filter are ranked by the _id of their oldest such highlight; forward picks the book after
   * bookId in that ranking and backward the one before. Within the chosen book the first row in
   * reading order is returned, or the last when going backward. The filter is used only for
   * ranking books; the row picked inside the book is not filtered.
   */
  public final synchronized HighlightEntry findFirstHighlightInBook(long bookId, boolean forward, int highlightType) {
    ensureOpen();

    String filters =  buildColorFilter(highlightType);

    // "where 1=1" gives the filter fragment, which starts with " and", a clause to attach to; with
    // an empty fragment every row is grouped.
    Cursor bookIdCursor = database.rawQuery("select book_id, min(_id) from highlight where 1=1 "+filters+" group by book_id order by 2", null);

    // When bookId is at the end of the ranking or has no matching highlight, the helper returns -1
    // and the next query looks up book_id -1 instead.
    int nextBookId = !forward ? getPreviousId(bookIdCursor, bookId) : getNextId(bookIdCursor, bookId);
    bookIdCursor.close();

    Cursor cursor = database.query("highlight",
        new String[] {
            "_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title", "note", "page_in_book", "related_id", "ref"
        },
        "book_id = ?",
        new String[] { String.valueOf(nextBookId) }, null, null, new StringBuilder().append("block_number").append(forward ? "" : " Desc").append(" ,start_index").append(forward ? "" : " Desc").toString());

    HighlightEntry highlight = null;
    if (cursor.moveToFirst()) {
      highlight = new HighlightEntry(cursor);
    }

    cursor.close();

    return highlight;
  }

  /**
   * Returns every highlight in group msgId in reading order (block, then start), or null when
   * msgId is not positive or the group is empty.
   */
  public final synchronized ArrayList<HighlightEntry> getRelatedHighlights(long msgId) {
    if (msgId <= 0) {
      return null;
    }

    ensureOpen();

    long startTime = System.nanoTime();
    Cursor cursor = database.query("highlight",
        new String[] { "_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title", "note", "page_in_book", "related_id", "ref" },
        "related_id = ?", new String[] { String.valueOf(msgId) }, null, null, "block_number ,start_index");
    if (cursor.moveToFirst()) {
      ArrayList<HighlightEntry> entries = new ArrayList<HighlightEntry>();

      do {
        entries.add(new HighlightEntry(cursor));
      } while (cursor.moveToNext());

      System.out.println("### getRelatedHighlight time = " + (System.nanoTime() - startTime) / 1000000);
      return entries;
    }
    return null;
  }

  /**
   * Deletes the highlight by id and, when its timestamp is positive, every row whose related_id
   * equals that timestamp, so a whole group goes in one call. Returns the number of rows deleted.
   * Only the given highlight's own id is marked deleted for sync.
   */
  public final synchronized long deleteHighlight(HighlightEntry highlight, boolean sync) {
    ensureOpen();

    String where = "_id = ? ";
    String[] whereArgs = new String[] { "" + highlight.getId() };

    if (highlight.getTimestamp() > 0) {
      where = "_id = ? OR related_id = ? ";
      whereArgs = new String[] { "" + highlight.getId(), "" + highlight.getTimestamp() };
    }

    long id = database.delete("highlight", where, whereArgs);

    if (sync) {
      SyncManager.markDeleted(context, 0, (int) highlight.getId());
      SyncManager.getInstance().startSyncFor(HighlightTable.class.getName());
    }

    return id;
  }

  /**
   * Removes a book row and what hangs on it, except highlights, which keep their book_number so
   * addBook can reattach them if the same book is added again. fav_books links naming the book on
   * either side are marked deleted one by one and then removed. The book is marked deleted for
   * sync in every case, and sync only decides whether a books sync starts. The table of contents
   * is removed by row id, while the search index and pages are removed by book number.
   */
  public final synchronized long deleteBook(long bookId, int bookNumber, boolean sync) {
    ensureOpen();
    long id = getDatabase().delete("books", "_id = ?", new String[] { "" + bookId });
    changeNotifier.setChanged();
    changeNotifier.notifyObservers();

    // The same singleton as this instance, reached through the static factory; the local hides the
    // field of the same name.
    SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();

    // The ids are read before the delete below because markDeleted needs each fav_books _id.
    Cursor favCursor = database.rawQuery("select _id from fav_books where book_id = " + bookId + " or fav_book = " + bookId, null);

    if (favCursor.moveToFirst()) {
      do {
        SyncManager.markDeleted(MyApplication.context, 2, favCursor.getInt(0));
        favCursor.getString(0);
      } while (favCursor.moveToNext());
    }

    database.execSQL("delete from fav_books where book_id = " + bookId + " or fav_book = " + bookId);
    SyncManager.getInstance().startSyncFor(FavBooksTable.class.getName());
    SyncManager.markDeleted(context, 3, (int) bookId);

    if (sync) {
      SyncManager.getInstance().startSyncFor(BooksTable.class.getName());
    }

    TocTable.deleteByBookId(bookId);
    SearchIndexTable.deleteByBookId(bookNumber);
    PagesTable.deleteByBook(bookNumber);

    // Drops queued downloads of type 2 for this book, both through the manager and from the
    // iterated list. Each item's book id must parse as an integer, or parseInt throws and the loop
    // stops.
    for (Iterator<DownloadItem> iterator = DownloadManager.getInstance().getItems().iterator(); iterator.hasNext(); ) {
      DownloadItem item = iterator.next();
      if (item.type == 2 && bookNumber == Integer.parseInt(item.getBookId())) {
        DownloadManager.getInstance().remove(item);
        iterator.remove();
      }
    }

    return id;
  }

  /**
   * Sets is_favorite on every books row with that number, then reloads the book to notify
   * observers and mark it modified. The book must exist, since bookEntry.id is read without a null
   * check. The favorites sync is the one started, not the books sync.
   */
  public final synchronized long setFavorite(String bookNumber, boolean favorite) {
    ensureOpen();

    ContentValues values = new ContentValues();
    values.put("is_favorite", favorite ? 1 : 0);

    long id = getDatabase().update("books", values, "book_number = ?", new String[] { bookNumber });

    BookEntry bookEntry = getBookByNumber(bookNumber);

    changeNotifier.setChanged();
    changeNotifier.notifyObservers(bookEntry);

    SyncManager.markModified(context, 3, (int) bookEntry.id);
    SyncManager.getInstance().startSyncFor(FavBooksTable.class.getName());

    return id;
  }

  /**
   * True only when a row exists and its flag is exactly 1; an unknown number gives false.
   */
  public final synchronized boolean isFavorite(String bookNumber) {
    Cursor cursor = getDatabase().rawQuery("select is_favorite from books where book_number = ?", new String[] { bookNumber });

    boolean result = cursor.moveToFirst() && cursor.getInt(0) == 1;
    cursor.close();
    return result;
  }

  /**
   * Same listing as getBooksOrderedBy limited to favorites, but orderBy is always appended to
   * "books.", so it must be a books column name. Returns null when there are no favorites.
   */
  public final synchronized BookEntry[] getFavoriteBooks(String orderBy) {

    String columnNames[] = {
        "books._id", "books.title", "books.author", "books.year",
        "books.dir_path", "books.pic_path", "books.book_number",
        "books.reader_info_isfirst", "books.reader_info_islast", "books.reader_info_page",
        "books.reader_info_pos", "books.last_read_time",
        "books.subject", "books.subject_1", "books.subject_2", "books.description",
        "books.version", "books.lang", "books.is_favorite", "books.build_version", "books.user_order" };

    String selectProjection = TextUtils.join(", ", columnNames);

    Object[] formatArgs = new Object[] { "books", "offline_list_books", "book_number", "_id", selectProjection, "version", "books." + orderBy, "file_name" };
    String query = String.format("Select %5$s , IFNULL(%2$s.%6$s,1), %2$s.%8$s from %1$s " + "left join %2$s " + "on %1$s.%3$s = %2$s.%4$s " + "where books.is_favorite = 1 " + "Order By %7$s ", formatArgs);

    System.nanoTime();
    ensureOpen();
    Cursor cursor = database.rawQuery(query, null);

    if (!cursor.moveToFirst()) {
      cursor.close();
      return null;
    }

    BookEntry[] entries = new BookEntry[cursor.getCount()];

    int idx = 0;
    do {
      BookEntry book = new BookEntry(cursor.getLong(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.getString(4),
          cursor.getString(5),
          cursor.getInt(6),
          cursor.getInt(12),
          cursor.getInt(13),
          cursor.getInt(14),
          cursor.getString(15),
          cursor.getInt(16),
          cursor.getInt(21),
          cursor.getString(22),
          cursor.getString(17),
          cursor.getInt(18),
          cursor.getInt(19),
          cursor.getInt(cursor.getColumnIndex("user_order")));
      book.setReaderInfo(cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));

      entries[idx++] = book;
    } while (cursor.moveToNext());

    cursor.close();

    return entries;
  }

  /**
   * Counts messages whose readed flag is 0 or NULL, so rows stored without the flag count as
   * unread.
   */
  public final int getUnreadMessageCount() {
    ensureOpen();

    Cursor cursor = database.rawQuery("select Count(*) from messages where readed is null or readed = 0", null);

    int count = 0;

    if (cursor.moveToFirst()) {
      count = cursor.getInt(0);
    }

    cursor.close();

    return count;
  }

  /**
   * Returns one [_id, version] pair per message, ordered by date; the version column was added in
   * the step for version 85, so older rows may hold NULL there.
   */
  public final ArrayList<int[]> getMessageIds() {
    ensureOpen();

    Cursor cursor = database.query("messages", null, null, null, null, null, "date");

    ArrayList<int[]> ids = new ArrayList<int[]>();

    if (cursor.moveToFirst()) {
      do {
        ids.add(new int[] { cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("version")) });
      } while (cursor.moveToNext());
    }
    cursor.close();

    return ids;
  }

  /**
   * Empties both catalogue tables while books stay untouched, so book queries read the catalogue
   * version as 1 and file_name as NULL until the catalogue is filled again.
   */
  public final synchronized void clearOfflineBooks() {
    ensureOpen();
    database.delete("offline_list_books", null, null);
    database.delete("offline_list_books_subject", null, null);
  }

  /**
   * Stores a search with one row per distinct query text. The subquery finds an existing row's
   * _id, so insert or replace overwrites that row with the new time; when there is none it yields
   * NULL and a fresh _id is generated. Saving "prayer" twice leaves one row carrying the later
   * time. Scope is always written as 1.
   */
  public final synchronized void saveLastSearch(String query) {
    if (query != null) {
      query = query.trim();
    }

    ensureOpen();

    String sql = "insert or replace into last_search " +
        "(_id, time, scope, query) values " +
        "( (select _id from last_search where query = ? limit 1), ?, ?, ? )";

    database.execSQL(sql, new String[] { query, "" + System.currentTimeMillis(), "1", query });

    SyncManager.getInstance().startSyncFor(LastSearchTable.class.getName());
  }

  /**
   * Returns the row id of the book with that number only if its cover image file exists on disk;
   * an unknown number or a missing cover file both give 0. For an unknown number the id stays 0,
   * and getBookById(0) finds no row because generated ids start at 1, which also leads to 0.
   */
  public final synchronized long getBookIdIfExists(String bookNumber) {
    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.rawQuery("select _id from books where book_number = ?", new String[] { bookNumber });
    long id = 0;
    if (cursor.moveToFirst()) {
      id = cursor.getLong(0);
    }

    cursor.close();

    BookEntry book = getBookById(id);

    return book != null && !new File(book.getPicPath()).exists() ? 0 : id;
  }

  /**
   * Builds the full current schema for a new install in one pass. It must match what onUpgrade
   * produces step by step from older versions, since an existing install never runs this method.
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    // execute on start a new application
    db.execSQL("create table dic_tags(_id INTEGER PRIMARY KEY AUTOINCREMENT, name text)");
    db.execSQL("create table dic_tags_of_dics(dic_id INTEGER , tag_id INTEGER)");

    // Subject columns default to -1 and user_order to 0; addBook does not write subjects, so new
    // books start with -1 until updateBook sets them.
    db.execSQL("CREATE TABLE books(_id INTEGER PRIMARY KEY AUTOINCREMENT ,title TEXT,dir_path TEXT,pic_path TEXT,book_number INTEGER,author TEXT, description TEXT, year TEXT," +
        "subject INTEGER  default -1, subject_1 INTEGER default -1, subject_2 INTEGER default -1, version INTEGER DEFAULT 1, build_version INTEGER DEFAULT 0, lang TEXT, is_favorite INTEGER DEFAULT 0, reader_info_isfirst INTEGER, reader_info_islast INTEGER, reader_info_page INTEGER, reader_info_pos INTEGER, last_read_time INTEGER, user_order INTEGER DEFAULT 0) ");
    db.execSQL("CREATE TABLE line_info(_id INTEGER PRIMARY KEY AUTOINCREMENT ,book_id INTEGER,text_size INTEGER, font_name TEXT, line_height_top INTEGER, line_height_bottom INTEGER, is_landscape INTEGER, padding INTEGER, line_info BLOB)");
    // Bookmarks are rows with start_index equal to end_index; related_id groups rows, and
    // book_number keeps the link to a book after its books row is gone.
    db.execSQL("CREATE TABLE highlight(_id INTEGER PRIMARY KEY AUTOINCREMENT ,book_id INTEGER,start_index INTEGER, block_number INTEGER, end_index INTEGER, color INTEGER, description_title TEXT, description_text TEXT,note TEXT, page_in_book TEXT, related_id INTEGER, ref TEXT, book_number INTEGER )");
    // Covers the book_id, block_number and start_index conditions and ordering that the highlight
    // searches use.
    db.execSQL("create index highlight_index_1 on highlight (book_id, block_number, start_index)");
    db.execSQL("CREATE TABLE last_search(_id INTEGER PRIMARY KEY AUTOINCREMENT ,time INTEGER,scope INTEGER, query TEXT)");
    // _id here is the book number that the book queries join on.
    db.execSQL("CREATE TABLE offline_list_books(_id INTEGER PRIMARY KEY  ,author TEXT,download_count INTEGER, file_name TEXT, file_size INTEGER, pic_name TEXT, price INTEGER, publish INTEGER, publisher_id INTEGER, publisher TEXT, lang TEXT, subject INTEGER, subject_1 INTEGER, subject_2 INTEGER, link_id INTEGER, title TEXT, year INTEGER, order_ INTEGER, version INTEGER DEFAULT 1," +
        "normal_title TEXT, normal_author TEXT, normal_publisher TEXT " +
        ")");
    db.execSQL("CREATE TABLE offline_list_books_subject(_id INTEGER PRIMARY KEY  ,parent_id INTEGER,title TEXT ," +
        "title_ar TEXT ," +
        "title_en TEXT ," +
        "title_az TEXT ," +
        "inner_book_count INTEGER," +
        "normal_title TEXT ," +
        "normal_title_ar TEXT ," +
        "normal_title_en TEXT ," +
        "normal_title_az TEXT ," +
        "title_id TEXT ," +
        "title_ur TEXT ," +
        "title_zh TEXT ," +
        "normal_title_id TEXT ," +
        "normal_title_ur TEXT ," +
        "normal_title_zh TEXT " +
        ")");
    db.execSQL("CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,readed INTEGER DEFAULT 0,subject TEXT,body TEXT,version INTEGER)");
    db.execSQL("CREATE TABLE fav_books(_id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER,fav_book INTEGER)");

    db.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, last_modified_date INTEGER, title TEXT,body TEXT, _order INTEGER, last_selected_date INTEGER,title_normalized TEXT,body_normalized TEXT )");
    // notes_fts is an external-content FTS4 index over the normalized note text. The insert copies
    // existing rows and finds none on a new table, and the four triggers keep the index current:
    // before an update or delete the old document is removed, and after an update or insert the
    // new text is added.
    db.execSQL("create virtual table notes_fts using fts4(  content='notes', title_normalized Text, body_normalized Text ); ");
    db.execSQL("insert into notes_fts (docid, title_normalized, body_normalized) select _id, title_normalized, body_normalized from notes; ");
    db.execSQL("CREATE TRIGGER t2_bu BEFORE UPDATE ON notes BEGIN   DELETE FROM notes_fts WHERE docid=old.rowid; END; ");
    db.execSQL("CREATE TRIGGER t2_bd BEFORE DELETE ON notes BEGIN   DELETE FROM notes_fts WHERE docid=old.rowid; END; ");
    db.execSQL("CREATE TRIGGER t2_au AFTER UPDATE ON notes BEGIN   INSERT INTO notes_fts(docid, title_normalized, body_normalized) VALUES(new.rowid, new.title_normalized, new.body_normalized); END; ");
    db.execSQL("CREATE TRIGGER t2_ai AFTER INSERT ON notes BEGIN   INSERT INTO notes_fts(docid, title_normalized, body_normalized) VALUES(new.rowid, new.title_normalized, new.body_normalized); END;");

    db.execSQL("CREATE TABLE logs(_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, book_number INTEGER, type INTEGER,detail TEXT,synced INTEGER DEFAULT 0)");
    db.execSQL("CREATE TABLE versions (table_type integer, id integer, version integer, modified integer, server_id integer)");
    db.execSQL("CREATE INDEX version_index_1 on versions (server_id, table_type)");

    db.execSQL("CREATE TABLE labels(_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER, name VARCHAR, date INTEGER, last_selected_date INTEGER, _order INTEGER)");
    db.execSQL("CREATE TABLE notes_labels(_id INTEGER PRIMARY KEY AUTOINCREMENT, label_id INTEGER, note_id INTEGER, date INTEGER)");

    db.execSQL("CREATE INDEX offline_book_s1 on offline_list_books (subject)");
    db.execSQL("CREATE INDEX offline_book_s2 on offline_list_books (subject_1)");
    db.execSQL("CREATE INDEX offline_book_s3 on offline_list_books (subject_2)");
    db.execSQL("CREATE INDEX offline_book_title on offline_list_books (title)");
    db.execSQL("CREATE INDEX offline_book_author on offline_list_books (author)");
    db.execSQL("CREATE INDEX offline_book_lang on offline_list_books (lang)");
    db.execSQL("CREATE INDEX offline_book_subject_parent_id on offline_list_books_subject (parent_id)");

    db.execSQL("CREATE INDEX book_title on books (title)");
    db.execSQL("CREATE INDEX book_author on books (author)");
    db.execSQL("CREATE INDEX book_lang on books (lang)");

    PagesTable.createTables(db);

    TocTable.createTable(db);

    db.execSQL(SearchIndexTable.CREATE_TABLE_SQL);
    db.execSQL(LinksTable.CREATE_TABLE_SQL);

    db.execSQL("CREATE TABLE settings(type INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");

    db.execSQL("CREATE TABLE dictionaries(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, desc TEXT, version INTEGER, primaryLang TEXT, secondaryLang TEXT, _order INTEGER, active INTEGER, db_path TEXT)");

    db.execSQL("create index note_date on notes (date);");
    db.execSQL("create index note_select_date on notes (last_selected_date);");
    db.execSQL(IndexSql.INDEX_SQL);
    db.execSQL("create index note_order on notes (_order);");

    db.execSQL("create index books_last_read_time on books (last_read_time);");
    db.execSQL("create index books_user_order on books (user_order);");
  }

  /**
   * Applies each migration whose threshold is above oldVersion, in ascending order, so a database
   * several versions behind passes through every later step within the single transaction that
   * SQLiteOpenHelper opens for the upgrade. New steps go at the end under the new version number,
   * together with the matching change in onCreate; newVersion is only logged.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    System.out.println(String.format("[Model] onUpgrade oldVersion=%s,  newVersion=%s", oldVersion, newVersion));

    if (oldVersion < 37) {
      db.execSQL("ALTER TABLE highlight ADD COLUMN note TEXT;");
    }

    // add subject to book
    if (oldVersion < 38) {
      db.execSQL("ALTER TABLE books ADD COLUMN subject INTEGER default -1;");
      db.execSQL("ALTER TABLE books ADD COLUMN subject_1 INTEGER default -1;");
      db.execSQL("ALTER TABLE books ADD COLUMN subject_2 INTEGER default -1;");
    }

    // create order_ column for offline_list_books
    if (oldVersion < 39) {
      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN order_ INTEGER default -1;");
    }

    // create messages table
    if (oldVersion < 42) {
      System.out.println("Create table messages");
      // Created without the version column, which the step for version 85 adds later.
      db.execSQL("CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,readed INTEGER DEFAULT 0,subject TEXT,body TEXT)");
    }

    // Add description to books
    if (oldVersion < 44) {
      db.execSQL("ALTER TABLE books ADD COLUMN description TEXT;");
    }

    if (oldVersion < 45) {
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN title_ar TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN title_en TEXT;");

      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN publisher TEXT;");
      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN lang TEXT;");
    }

    if (oldVersion < 46) {
      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN link_id INTEGER;");
    }

    if (oldVersion < 47) {
      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN version INTEGER DEFAULT 1;");
      db.execSQL("ALTER TABLE books ADD COLUMN version INTEGER DEFAULT 1;");
    }

    if (oldVersion < 48) {
      db.execSQL("ALTER TABLE books ADD COLUMN lang TEXT;");
    }

    if (oldVersion < 49) {
      db.execSQL("ALTER TABLE books ADD COLUMN is_favorite INTEGER DEFAULT 0;");
    }

    if (oldVersion < 50) {
      db.execSQL("ALTER TABLE books ADD COLUMN build_version INTEGER DEFAULT 0;");
    }

    // last search item
    if (oldVersion < 51) {
      db.execSQL("CREATE TABLE last_search(_id INTEGER PRIMARY KEY AUTOINCREMENT ,time INTEGER,scope INTEGER, query TEXT)");
    }

    if (oldVersion < 52) {
      db.execSQL("ALTER TABLE highlight ADD COLUMN page_in_book TEXT;");
    }

    if (oldVersion < 53) {
      db.execSQL("ALTER TABLE highlight ADD COLUMN related_id INTEGER;");
    }

    if (oldVersion < 54) {
      db.execSQL("ALTER TABLE highlight ADD COLUMN ref TEXT;");
    }

    if (oldVersion < 55) {
      db.execSQL("CREATE TABLE fav_books(_id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER,fav_book INTEGER)");
    }

    if (oldVersion < 56) {
      db.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, last_modified_date INTEGER, title TEXT,body TEXT)");
    }

    if (oldVersion < 57) {
      db.execSQL("ALTER TABLE notes ADD COLUMN _order INTEGER;");
      db.execSQL("ALTER TABLE notes ADD COLUMN last_selected_date INTEGER;");
      // Existing notes get _order equal to their id, which keeps their id order as the starting
      // manual order.
      db.execSQL("update notes set _order = _id");
    }

    if (oldVersion < 58) {
      db.execSQL("CREATE TABLE logs(_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, book_number INTEGER, type INTEGER,detail TEXT,synced INTEGER DEFAULT 0)");
    }

    if (oldVersion < 59) {
      db.execSQL("CREATE TABLE versions (table_type integer, id integer, version integer, modified integer, server_id integer)");
    }

    if (oldVersion < 60) {
      db.execSQL("CREATE TABLE labels(_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER, name VARCHAR, date INTEGER, last_selected_date INTEGER, _order INTEGER)");
    }

    if (oldVersion < 61) {
      db.execSQL("CREATE TABLE notes_labels(_id INTEGER PRIMARY KEY AUTOINCREMENT, label_id INTEGER, note_id INTEGER, date INTEGER)");
    }

    if (oldVersion < 62) {
      db.execSQL("ALTER TABLE books ADD COLUMN user_order INTEGER DEFAULT 0;");
      db.execSQL("ALTER TABLE highlight ADD COLUMN book_number INTEGER;");
      // Fills book_number from each highlight's book; highlights whose books row no longer exists
      // stay without one and are removed by the next line.
      db.execSQL("update highlight set book_number = (select book_number from books where _id = highlight.book_id) where book_number = 0 or book_number is null");
      db.execSQL("delete from highlight where book_number = 0 or book_number is null"); // orphan highlights!
      // user_order starts equal to _id, which keeps the existing id order.
      db.execSQL("update books set user_order = _id");
    }

    if (oldVersion < 63) {
      db.execSQL("CREATE INDEX offline_book_s1 on offline_list_books (subject)");
      db.execSQL("CREATE INDEX offline_book_s2 on offline_list_books (subject_1)");
      db.execSQL("CREATE INDEX offline_book_s3 on offline_list_books (subject_2)");
      db.execSQL("CREATE INDEX offline_book_title on offline_list_books (title)");
      db.execSQL("CREATE INDEX offline_book_author on offline_list_books (author)");
      db.execSQL("CREATE INDEX offline_book_lang on offline_list_books (lang)");
      db.execSQL("CREATE INDEX offline_book_subject_parent_id on offline_list_books_subject (parent_id)");

      db.execSQL("CREATE INDEX book_title on books (title)");
      db.execSQL("CREATE INDEX book_author on books (author)");
      db.execSQL("CREATE INDEX book_lang on books (lang)");
    }

    if (oldVersion < 65) {
      TocTable.createTable(db);
    }

    if (oldVersion < 66) {
      // Dropping and recreating discards all stored page rows; the step for version 71 does the
      // same again.
      db.execSQL("drop TABLE IF EXISTS " + PagesTable.TABLE_NAME);
      PagesTable.createTables(db);
    }

    if (oldVersion < 67) {
      // Databases that ran the step for 57 already have this column, so the ALTER fails there; the
      // catch lets the upgrade go on.
      try {
        db.execSQL("ALTER TABLE notes ADD COLUMN last_selected_date INTEGER;");
      } catch (Exception e) {

      }
    }

    if (oldVersion < 68) {
      try {
        // Labels created by the step for 60 already have last_selected_date, so this ALTER can
        // fail, and the failure is ignored.
        db.execSQL("ALTER TABLE labels ADD COLUMN  last_selected_date INTEGER;");
      } catch (Exception e) {

      }
    }

    if (oldVersion < 69) {
      db.execSQL(SearchIndexTable.CREATE_TABLE_SQL);
    }

    if (oldVersion < 70) {
      db.execSQL("drop TABLE IF EXISTS " + SearchIndexTable.TABLE_NAME);
      db.execSQL(SearchIndexTable.CREATE_TABLE_SQL);
    }

    if (oldVersion < 71) {
      db.execSQL("drop TABLE IF EXISTS " + PagesTable.TABLE_NAME);
      PagesTable.createTables(db);
    }

    if (oldVersion < 72) {
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN title_az TEXT;");
    }

    if (oldVersion < 73) {
      // Step 60 already creates _order, so a failure here is ignored; the update below runs either
      // way and gives each label an order equal to its id.
      try {
        db.execSQL("ALTER TABLE labels ADD COLUMN _order Integer;");
      } catch (Exception e) {

      }
      db.execSQL("update labels set _order = _id;");
    }

    if (oldVersion < 74) {
      db.execSQL("ALTER TABLE notes ADD COLUMN title_normalized TEXT;");
      db.execSQL("ALTER TABLE notes ADD COLUMN body_normalized TEXT;");

      // All notes are read into memory and the cursor is closed before any update runs, so the
      // reads finish before the writes on the same table start.
      Cursor cursor = db.rawQuery("select * from notes", null);
      List<Note> items = new ArrayList<Note>();

      if (cursor.moveToFirst()) {
        do {
          items.add(new Note(cursor));
        } while (cursor.moveToNext());
      }
      cursor.close();

      for (Note note : items) {
        // Normalized copies are made by stripping symbols and then converting with
        // TextNormalizer.toPersian; the step for 91 redoes this after removing HTML markup.
        db.execSQL("update notes set title_normalized = ?, body_normalized = ? where _id = ?",
            new String[] { TextNormalizer.toPersian(TextNormalizer.stripSymbols(note.title)), TextNormalizer.toPersian(TextNormalizer.stripSymbols(note.body)), note.id + "" });
      }
    }

    if (oldVersion < 75) {
      db.execSQL("CREATE TABLE settings(type INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
    }

    if (oldVersion < 76) {
      db.execSQL("CREATE INDEX highlight_table_index on highlight (block_number, block_number, start_index)");
    }

    if (oldVersion < 77) {
      db.execSQL("CREATE INDEX version_index_1 on versions (server_id, table_type)");
    }

    if (oldVersion < 78) {
      db.execSQL("create index highlight_index_1 on highlight (book_id, block_number, start_index)");
    }

    if (oldVersion < 79) {
      // X'0A' is the newline byte, so each newline in a note body becomes an HTML line break.
      db.execSQL("update notes set body = replace(body , X'0A', '<br>')");
    }

    if (oldVersion < 80) {
      try {
        // The preference changes type from boolean to string: the old value is read, the key
        // removed, then written back as "ask" for true or "dont_ask" for false. Any failure is
        // swallowed so the upgrade continues.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notesDialog = preferences.getBoolean("notes_open_dialog", true);
        preferences.edit().remove("notes_open_dialog").commit();
        preferences.edit().putString("notes_open_dialog", notesDialog ? "ask" : "dont_ask").commit();
      } catch (Exception e) {
      }
    }

    if (oldVersion < 81) {
      db.execSQL("CREATE TABLE dictionaries(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, desc TEXT, version INTEGER, primaryLang TEXT, secondaryLang TEXT, _order INTEGER, active INTEGER, db_path TEXT)");
    }

    if (oldVersion < 82) {
      db.execSQL("update " + LinksTable.TABLE_NAME + " set ref_book_title = null;");
    }

    if (oldVersion < 83) {
      db.execSQL("drop TABLE IF EXISTS " + LinksTable.TABLE_NAME);
      db.execSQL(LinksTable.CREATE_TABLE_SQL);
    }

    if (oldVersion < 84) {
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN normal_title_ar TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN normal_title_en TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN normal_title_az TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN normal_title TEXT;");

      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN normal_title TEXT;");
      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN normal_author TEXT;");
      db.execSQL("ALTER TABLE offline_list_books ADD COLUMN normal_publisher TEXT;");

      // Old catalogue rows are discarded, so after this step the tables hold only rows written
      // while the normalized columns exist; the baseurlversion preference is removed alongside.
      db.delete("offline_list_books", null, null);
      db.delete("offline_list_books_subject", null, null);

      SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      defaultSharedPreferences.edit().remove("baseurlversion").commit();
    }

    if (oldVersion < 85) {
      db.execSQL("ALTER TABLE messages ADD COLUMN version Integer;");
    }

    if (oldVersion < 86) {
      // Remaps the stored color mode. Each test reads the saved colorMode, not the updated
      // setting, so mappings don't chain: 2 becomes 6 and stays 6, even though a later test maps 6
      // to 9. The full mapping is 1 to 2, 2 to 6, 3 to 7, 4 to 8, 5 to 4, 6 to 9 and 7 to 10; any
      // other value is kept.
      ReaderSettings settings = ReaderSettings.getInstance(context);

      int colorMode = settings.getColorMode();

      if (colorMode == 1) {
        settings.setColorMode(2);
      }
      if (colorMode == 2) {
        settings.setColorMode(6);
      }
      if (colorMode == 3) {
        settings.setColorMode(7);
      }
      if (colorMode == 4) {
        settings.setColorMode(8);
      }
      if (colorMode == 5) {
        settings.setColorMode(4);
      }
      if (colorMode == 6) {
        settings.setColorMode(9);
      }
      if (colorMode == 7) {
        settings.setColorMode(10);
      }
    }

    if (oldVersion < 87) {
      db.execSQL("create table dic_tags(_id INTEGER PRIMARY KEY AUTOINCREMENT, name text)");
      db.execSQL("create table dic_tags_of_dics(dic_id INTEGER , tag_id INTEGER)");
    }

    if (oldVersion < 88) {
      // Rebuilds labels, and then notes, by copy, drop and rename. "insert ... select *" copies
      // columns by position, so the old table must have exactly the new table's columns in the
      // same order. Notes at this point carry the nine columns from the steps for 56, 57 and 74,
      // matching notes_auto.
      db.execSQL("CREATE TABLE labels_auto(_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER, name VARCHAR, date INTEGER, last_selected_date INTEGER, _order INTEGER)");
      db.execSQL("insert into labels_auto select * from labels;");
      db.execSQL("drop table  labels;");
      db.execSQL("alter table labels_auto rename to labels;");

      db.execSQL("CREATE TABLE notes_auto(_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, last_modified_date INTEGER, title TEXT,body TEXT, _order INTEGER, last_selected_date INTEGER,title_normalized TEXT,body_normalized TEXT )");
      db.execSQL("insert into notes_auto select * from notes;");
      db.execSQL("drop table  notes;");
      db.execSQL("alter table notes_auto rename to notes;");

      db.execSQL("update versions set modified = 1 where table_type = 5");

      // Dropping the old notes table also dropped its indexes, so they are created again on the
      // renamed table.
      db.execSQL("create index note_date on notes (date);");
      db.execSQL("create index note_select_date on notes (last_selected_date);");
      db.execSQL("create index note_order on notes (_order);");
    }

    if (oldVersion < 89) {
      // Writes false to break_on_pagebreak_tag for every install upgrading past this step,
      // replacing any earlier choice.
      PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("break_on_pagebreak_tag", false).commit();

      db.execSQL("create index books_last_read_time on books (last_read_time);");
      db.execSQL("create index books_user_order on books (user_order);");
    }

    if (oldVersion < 90) {
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN normal_title_id TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN normal_title_ur TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN normal_title_zh TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN title_id TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN title_ur TEXT;");
      db.execSQL("ALTER TABLE offline_list_books_subject ADD COLUMN title_zh TEXT;");
    }

    if (oldVersion < 91) {
      // Same index and triggers as in onCreate. The triggers exist before the renormalizing
      // updates below, so each update removes the note's old index entry and adds its new text.
      db.execSQL("create virtual table notes_fts using fts4(  content='notes', title_normalized Text, body_normalized Text ); ");
      db.execSQL("insert into notes_fts (docid, title_normalized, body_normalized) select _id, title_normalized, body_normalized from notes; ");
      db.execSQL("CREATE TRIGGER t2_bu BEFORE UPDATE ON notes BEGIN   DELETE FROM notes_fts WHERE docid=old.rowid; END; ");
      db.execSQL("CREATE TRIGGER t2_bd BEFORE DELETE ON notes BEGIN   DELETE FROM notes_fts WHERE docid=old.rowid; END; ");
      db.execSQL("CREATE TRIGGER t2_au AFTER UPDATE ON notes BEGIN   INSERT INTO notes_fts(docid, title_normalized, body_normalized) VALUES(new.rowid, new.title_normalized, new.body_normalized); END; ");
      db.execSQL("CREATE TRIGGER t2_ai AFTER INSERT ON notes BEGIN   INSERT INTO notes_fts(docid, title_normalized, body_normalized) VALUES(new.rowid, new.title_normalized, new.body_normalized); END;");

      Cursor cursor = db.rawQuery("select * from notes", null);
      List<Note> items = new ArrayList<Note>();

      if (cursor.moveToFirst()) {
        do {
          items.add(new Note(cursor));
        } while (cursor.moveToNext());
      }
      cursor.close();

      for (Note note : items) {
        // An empty or null title or body stores an empty string; otherwise Jsoup keeps only the
        // text without HTML markup, and then symbols are stripped and the text is converted with
        // toPersian.
        db.execSQL("update notes set title_normalized = ?, body_normalized = ? where _id = ?",
            new String[] {
                TextUtils.isEmpty(note.title) ? "" : TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(note.title).text())),
                TextUtils.isEmpty(note.body) ? "" : TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(note.body).text())),
                note.id + "" });
      }
    }

    if (oldVersion < 92) {
      // Runs the same statement as onCreate, so new and upgraded databases both get it.
      db.execSQL(IndexSql.INDEX_SQL);
    }
  }

}
