/*
 * Checks the rules below the library's jobs directly against the app's classes: the chunked book
 * cipher, the package installer, the database upgrade, the backup and restore, and the export and
 * import of highlights. The tests run under Robolectric with the same host setup as
 * LibraryJobsTest and reuse its helpers for the drawer, waiting, the settings footer and started
 * activities. Installs go through install, which turns BookInstaller's two callbacks into a
 * boolean. Packages are altered through repack, which copies a zip and adds or replaces entries.
 * Requests for documents are answered through answer, which points a document URI at a local file
 * through the shadow content resolver.
 */
package com.valrovo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.database.HighlightEntry;
import com.valrovo.reader.gui.logic.BookInstaller;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.reader.gui.view.PrefActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the library's jobs rest on: the book cipher, the install, the database backup and the highlights file. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
	@Before
	public void newProcess() throws Exception {
		Launcher.host();
	}

	@Test
	public void theChunkCipherRoundTripsOverChunkBoundariesAndAWrongKeyFails() throws Exception {
		// 16383 plain bytes make a chunk of 16384, each chunk under its own key: 40000 bytes are two chunks and a part
		byte[] data = new byte[40000];
		// A fixed seed gives the same 40000 bytes on every run.
		new Random(7).nextBytes(data);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File plain = new File(dir, "plain");
		File sealed = new File(dir, "sealed");
		File opened = new File(dir, "opened");
		Files.write(plain.toPath(), data);
		ChunkedFileCipher cipher = new ChunkedFileCipher("a book key".getBytes());
		cipher.encryptFile(plain.getPath(), sealed.getPath());
		// Worked sizes: 40000 = 2 × 16383 + 7234, and the last 7234 bytes seal to 7248. Both 16383
		// → 16384 and 7234 → 7248 fit a rounding up to a multiple of 16.
		assertEquals(2 * 16384 + 7248, sealed.length());

		assertArrayEquals(data, cipher.decryptFile(sealed.getPath()));
		// This range spans the end of the first chunk, which holds plain bytes 0 to 16382, so two
		// chunks are read to serve it.
		assertArrayEquals(Arrays.copyOfRange(data, 16000, 17000), cipher.decryptRange(sealed.getPath(), 16000, 17000));
		// This range starts inside the second chunk and runs to the end of the data, taking in the
		// short last chunk.
		assertArrayEquals(Arrays.copyOfRange(data, 20000, 40000), cipher.decryptRange(sealed.getPath(), 20000, 40000));
		cipher.decryptFileToFile(sealed.getPath(), opened.getPath());
		assertArrayEquals(data, Files.readAllBytes(opened.toPath()));
		// The stream variant takes the sealed length as an int, so the full file size is passed.
		cipher.decryptStreamToFile(new FileInputStream(sealed), (int) sealed.length(), opened.getPath());
		assertArrayEquals(data, Files.readAllBytes(opened.toPath()));

		try {
			// A wrong key passes if it yields different bytes or if it throws BadPaddingException;
			// either outcome counts.
			assertFalse(Arrays.equals(data, new ChunkedFileCipher("another key".getBytes()).decryptFile(sealed.getPath())));
		} catch (BadPaddingException expected) {
			// the usual end of a wrong key
		}
	}

	static boolean install(File pkg) throws Exception {
		// A one-slot array lets the callbacks set a value from inside the lambdas; null means
		// neither callback has run yet.
		final Boolean[] result = new Boolean[1];
		BookInstaller.install(pkg, RuntimeEnvironment.getApplication(), () -> result[0] = true, () -> result[0] = false);
		// The wait's result is not checked: if no callback runs within the settle rounds, unboxing
		// the null slot throws on return.
		LibraryJobsTest.await(() -> result[0] != null);
		return result[0];
	}

	private static long copies(int number) {
		// Counts database rows with this book number, so a second install that added a row instead
		// of replacing one would show as 2.
		return Arrays.stream(DatabaseHelper.getDefaultInstance().getAllBooks()).filter(book -> book.bookNumber == number).count();
	}

	@Test
	public void aPackageInstalledTwiceReplacesTheFirstAndABrokenOneIsRefused() throws Exception {
		Activity home = Launcher.start();
		// nothing to install in the downloads folder
		LibraryJobsTest.drawer(home, R.id.install);
		// The message names the downloads path, so it is built from AppConfig the same way here.
		assertEquals("No book file (.ghm) was found in " + AppConfig.getDownloadsPath() + ".", ShadowToast.getTextOfLatestToast());

		File pkg = new File(home.getCacheDir(), "1001.ghm");
		try (InputStream in = new URL("http://library.example/files/1001.ghm").openStream()) {
			Files.copy(in, pkg.toPath());
		}
		assertTrue(install(pkg));
		BookEntry first = DatabaseHelper.getDefaultInstance().getBookByNumber("1001");
		// A file that the package lacks is put into the installed folder; a reinstall must clear
		// the folder first, or the file would survive.
		File stale = new File(first.getDirPath(), "left-over");
		Files.write(stale.toPath(), new byte[1]);
		assertTrue(install(pkg));
		assertEquals(1, copies(1001));
		// Reinstalling keeps the book's database id.
		assertEquals(first.id, DatabaseHelper.getDefaultInstance().getBookByNumber("1001").id);
		assertFalse(stale.exists());

		// a folder entry becomes a folder; an entry that leads out of the book's folder refuses the package, writing nothing there
		assertTrue(install(repack(pkg, "folders.ghm", "extra/", "", "extra/note.txt", "a note")));
		assertTrue(new File(first.getDirPath(), "extra/note.txt").isFile());
		// The refused package must not write its entry one level above the book's folder, that is,
		// into the install path.
		assertFalse(install(repack(pkg, "outside.ghm", "../outside", "x")));
		assertFalse(new File(AppConfig.getInstallPath(), "outside").exists());

		// not a package at all, and the same package cut short: refused, the installed book stays as it was
		File junk = new File(home.getCacheDir(), "junk.ghm");
		Files.write(junk.toPath(), "not a book".getBytes(StandardCharsets.UTF_8));
		assertFalse(install(junk));
		byte[] whole = Files.readAllBytes(pkg.toPath());
		File cut = new File(home.getCacheDir(), "cut.ghm");
		// Half of a valid zip, so it starts like a package and breaks in the middle.
		Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
		assertFalse(install(cut));
		assertEquals(1, copies(1001));
		// After both refusals the earlier install must remain whole, with both its out.xml file
		// and its pic entry.
		assertTrue(new File(first.getDirPath(), "out.xml").exists());
		assertTrue(new File(first.getDirPath(), "pic").exists());
	}

	// the package with these entries after its own, each a name and its text (a name ending in / is a folder); an
	// entry of a name that the package has replaces its own
	static File repack(File pkg, String name, String... entries) throws IOException {
		// The new package is written beside the old one under the given name.
		File repacked = new File(pkg.getParentFile(), name);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(pkg)); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(repacked))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				// Names sit at even positions and texts at odd ones, so an even index means the
				// entry is given anew and its own copy is dropped. A name not in the list gives
				// -1, and -1 % 2 is -1, so the entry is kept. For ("extra/note.txt", "a note"),
				// out.xml is kept.
				if (Arrays.asList(entries).indexOf(entry.getName()) % 2 == 0) {
					continue;
				}
				out.putNextEntry(new ZipEntry(entry.getName()));
				// Copies the rest of the current entry's data to the new entry.
				in.transferTo(out);
			}
			for (int i = 0; i < entries.length; i += 2) {
				// The entries must come in name and text pairs; an odd count runs past the end of
				// the array.
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return repacked;
	}

	@Test
	public void aDatabaseOfAnOlderVersionIsUpgradedWithItsNotes() throws Exception {
		// the tables that the upgrade from version 56 changes, as that version had them, with a note (beside the app's
		// database, which the app's threads use meanwhile)
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(RuntimeEnvironment.getApplication().getCacheDir(), "version56.db"), null);
		// The tables are created by hand in a separate database file, and DatabaseHelper is only
		// asked to run its upgrade on it.
		old.execSQL("CREATE TABLE books(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, book_number INTEGER, author TEXT, lang TEXT, last_read_time INTEGER)");
		old.execSQL("CREATE TABLE highlight(_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, start_index INTEGER, block_number INTEGER, end_index INTEGER)");
		old.execSQL("CREATE TABLE offline_list_books(_id INTEGER PRIMARY KEY, title TEXT, author TEXT, lang TEXT, subject INTEGER, subject_1 INTEGER, subject_2 INTEGER)");
		old.execSQL("CREATE TABLE offline_list_books_subject(_id INTEGER PRIMARY KEY, parent_id INTEGER, title TEXT)");
		old.execSQL("CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT, body TEXT)");
		old.execSQL("CREATE TABLE links(_id INTEGER PRIMARY KEY AUTOINCREMENT, ref_book_title TEXT)");
		old.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, last_modified_date INTEGER, title TEXT, body TEXT)");
		old.execSQL("insert into notes (date, last_modified_date, title, body) values (1, 1, 'Springs', 'Where rivers begin')");
		// The upgrade runs straight on the old database from version 56 to 92, as the helper would
		// when it opens a file of that version.
		DatabaseHelper.getDefaultInstance().onUpgrade(old, 56, 92);

		Cursor notes = old.rawQuery("select title, _order from notes", null);
		assertTrue(notes.moveToFirst());
		assertEquals("Springs", notes.getString(0));
		// The upgrade adds an _order column to notes and gives the one existing note the value 1.
		assertEquals(1, notes.getInt(1));
		notes.close();
		old.close();
	}

	private static PrefActivity settings(Activity home) throws Exception {
		// Opens settings through the home screen's drawer and runs the activity it starts.
		LibraryJobsTest.drawer(home, R.id.menu_settings);
		return (PrefActivity) Launcher.launch(LibraryJobsTest.nextStarted());
	}

	@Test
	public void theDatabaseBackupComesBackOnRestore() throws Exception {
		Activity home = Launcher.start();
		PrefActivity prefs = settings(home);
		LibraryJobsTest.footerButton(prefs, R.id.button4).performClick();
		// With no backup made yet, restore shows a dialog saying so instead of a list.
		assertEquals("No Backup file exists", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

		Launcher.installBook(1001);
		LibraryJobsTest.footerButton(prefs, R.id.button3).performClick();
		assertEquals("The database was saved in the folder valrovo-backups.", ShadowToast.getTextOfLatestToast());
		BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber("1001");
		// The book row is deleted straight through the helper, so only a restore can bring it
		// back.
		DatabaseHelper.getDefaultInstance().deleteBook(book.id, book.bookNumber, false);
		assertNull(DatabaseHelper.getDefaultInstance().getBookByNumber("1001"));

		LibraryJobsTest.footerButton(prefs, R.id.button4).performClick();
		// Frames let the list dialog lay out its rows before the first row is clicked.
		LibraryJobsTest.frames(prefs);
		MaterialDialog backups = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, backups.getItems().size());
		backups.getRecyclerView().getChildAt(0).performClick();
		// The restore completes later; the book row is back in the database at once, but the
		// screens need a restart to show it.
		assertTrue(LibraryJobsTest.await(() -> "The backup was restored. Restart the app to see it.".equals(ShadowToast.getTextOfLatestToast())));
		assertNotNull(DatabaseHelper.getDefaultInstance().getBookByNumber("1001"));
	}

	// answers the settings' request for a document as the system's document picker and its provider would (they
	// don't run here): a document of the shared storage, kept in the file
	private static void answer(PrefActivity prefs, final File file) {
		// The document name is taken from the file's name inside a shared storage path; only the
		// file's contents are read or written.
		Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2F" + file.getName());
		shadowOf(prefs.getContentResolver()).registerOutputStreamSupplier(document, () -> open(file, true));
		shadowOf(prefs.getContentResolver()).registerInputStreamSupplier(document, () -> open(file, false));
		// Takes the settings screen's pending request and answers it with the document, as the
		// system picker would.
		ShadowActivity.IntentForResult request = shadowOf(prefs).getNextStartedActivityForResult();
		// Registering the streams before the answer matters, since the settings screen opens the
		// document as soon as it gets the result.
		shadowOf(prefs).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Closeable> T open(File file, boolean write) {
		// The caller's type decides the stream: an output stream for writing, an input stream for
		// reading, and a wrong target type fails only at the caller's use.
		try {
			return (T) (write ? new FileOutputStream(file) : new FileInputStream(file));
		} catch (IOException e) {
			// The stream suppliers cannot throw checked exceptions, so a file that can't be opened
			// comes out unchecked.
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void highlightsExportedToAFileAreImportedOnce() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1001);
		BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber("1001");
		// One highlight for the book in block 0 with a note, added straight to the database.
		DatabaseHelper.getDefaultInstance().addHighlight(new HighlightEntry((int) book.id, 10, 40, 3, 0, "follows a river", "Introduction", "springs first", "1", ""), false);
		PrefActivity prefs = settings(home);
		File file = new File(home.getCacheDir(), "highlights.ghk");
		LibraryJobsTest.footerButton(prefs, R.id.button6).performClick();
		answer(prefs, file);
		assertEquals("1 highlights exported.", ShadowToast.getTextOfLatestToast());
		// The export is JSON text, and the note appears as a note field.
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("\"note\":\"springs first\""));

		// the highlight here is the one of the file, also when it is tied to its book by the book's id alone
		DatabaseHelper.getDefaultInstance().getDatabase().execSQL("update highlight set book_number = null");
		LibraryJobsTest.footerButton(prefs, R.id.button5).performClick();
		answer(prefs, file);
		assertEquals("0 highlights imported.", ShadowToast.getTextOfLatestToast());

		// With the table empty, the file's highlight is new, so one is imported; a second import
		// then finds it present and adds nothing.
		DatabaseHelper.getDefaultInstance().getDatabase().execSQL("delete from highlight");
		LibraryJobsTest.footerButton(prefs, R.id.button5).performClick();
		answer(prefs, file);
		assertEquals("1 highlights imported.", ShadowToast.getTextOfLatestToast());
		LibraryJobsTest.footerButton(prefs, R.id.button5).performClick();
		answer(prefs, file);
		assertEquals("0 highlights imported.", ShadowToast.getTextOfLatestToast());
		// After both imports the book's block 0 holds exactly one highlight.
		assertEquals(1, DatabaseHelper.getDefaultInstance().getHighlightsForBlock(book.id, 0).length);
	}
}
