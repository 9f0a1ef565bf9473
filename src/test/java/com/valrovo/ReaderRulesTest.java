/*
 * Robolectric tests that drive the reader's screens through helpers imported from ReaderJobsTest
 * and check the rules beneath them: the static TextNormalizer folds, in-book, all-books and
 * table-of-contents search, a highlight that spans two list blocks, a missing book or text file,
 * the TOC block numbers written to the database after an import, and the share shortcut. JUnit
 * runs Launcher.host before every test, and each test passes the book numbers it needs to
 * startWith. Results are read back from views, toasts and the default database.
 */
package com.valrovo;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.engine.reader.TocActivity;
import com.valrovo.reader.engine.engine.search.SearchActivityAllBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.valrovo.ReaderJobsTest.GARDEN;
import static com.valrovo.ReaderJobsTest.RIVERS;
import static com.valrovo.ReaderJobsTest.allBooksSearch;
import static com.valrovo.ReaderJobsTest.background;
import static com.valrovo.ReaderJobsTest.block;
import static com.valrovo.ReaderJobsTest.close;
import static com.valrovo.ReaderJobsTest.color;
import static com.valrovo.ReaderJobsTest.count;
import static com.valrovo.ReaderJobsTest.launch;
import static com.valrovo.ReaderJobsTest.openBook;
import static com.valrovo.ReaderJobsTest.searchInBook;
import static com.valrovo.ReaderJobsTest.select;
import static com.valrovo.ReaderJobsTest.shown;
import static com.valrovo.ReaderJobsTest.startWith;
import static com.valrovo.ReaderJobsTest.swatch;
import static com.valrovo.ReaderJobsTest.tap;
import static com.valrovo.ReaderJobsTest.tocSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the reader's jobs rest on: the search normaliser and matching, highlight ranges, wrong or empty inputs. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {
	/**
	 * Runs before every test method, so whatever Launcher.host prepares is redone for each test
	 * rather than carried over from the one before.
	 */
	@Before
	public void freshProcess() throws Exception {
		Launcher.host();
	}

	@Test
	public void theSearchNormaliserFoldsLetterFormsVowelMarksAndDigits() {
		// Arabic letter forms to the Persian ones, Persian digits to Latin ones; the loose form keeps alef madda
		assertEquals("کتاب یک کودکی", TextNormalizer.toPersian("كتاب يک کودکى"));
		// The expected text shows ة becoming ه, each of آ, أ and إ becoming ا, ئ becoming ی and ؤ
		// becoming و, so both spellings of a word compare equal once folded.
		assertEquals("مدرسه ااا مسیول و", TextNormalizer.toPersian("مدرسة آأإ مسئول ؤ"));
		assertEquals("سال 1402", TextNormalizer.toPersian("سال ۱۴۰۲"));
		// These two asserts pin the one difference between the forms: toPersianLoose keeps آ,
		// while toPersian folds it to ا.
		assertEquals("آب", TextNormalizer.toPersianLoose("آب"));
		assertEquals("اب", TextNormalizer.toPersian("آب"));
		// vowel marks go, the letters stay
		assertEquals("بسم الله", TextNormalizer.removeHarakat("بِسْمِ اللّهِ"));
		// symbols go; Persian letters, digits, spaces and hyphens stay
		assertEquals("پچژکگی 12 a-b", TextNormalizer.stripSymbols("پچژکگی، «12» a-b!؟"));
		// A query made only of symbols strips to the empty string; the all-books test relies on
		// this when it searches for "?!".
		assertEquals("", TextNormalizer.stripSymbols("?!()"));
	}

	@Test
	public void inBookSearchIgnoresCaseAndArabicLetterFormsAndSkipsAnEmptyQuery() throws Exception {
		Activity home = startWith(1001, 1002);
		ActivityController<ReaderActivity> rivers = openBook(home, RIVERS);
		ReaderActivity reader = rivers.get();
		shadowOf(reader).clickMenuItem(R.id.reader_menu_search);
		// The counter reads 1/2 and the list's first visible position becomes 1, so a search moves
		// the reader to the block of its first hit.
		searchInBook(reader, "river journal");
		assertEquals("1/2", count(reader));
		assertEquals(1, reader.listView.getFirstVisiblePosition());
		// Upper and lower case are compared through their counters, so case-insensitivity is shown
		// without fixing the number of hits for "river".
		searchInBook(reader, "RIVER");
		String all = count(reader);
		searchInBook(reader, "river");
		assertEquals(all, count(reader));
		// The counter left by the previous search stays as it was, which shows that an empty query
		// starts no new search.
		searchInBook(reader, "");
		assertEquals(all, count(reader));
		// The first reader is closed before the second book is opened from the same home activity.
		close(rivers);

		ReaderActivity garden = openBook(home, GARDEN).get();
		shadowOf(garden).clickMenuItem(R.id.reader_menu_search);
		searchInBook(garden, "کوچک");
		String persian = count(garden);
		assertEquals("1/2", persian);
		// The Arabic kaf and yeh forms give the same 1/2 as the Persian spelling, so letter forms
		// are folded before matching.
		searchInBook(garden, "كوچك");
		assertEquals(persian, count(garden));
	}

	@Test
	public void allBooksSearchMatchesWordBeginningsWholeWordsAndLetterForms() throws Exception {
		Activity home = startWith(1001, 1002);
		shadowOf(home).clickMenuItem(R.id.menu_search_all_book);
		SearchActivityAllBook search = launch(SearchActivityAllBook.class).get();
		ListView results = (ListView) search.findViewById(R.id.search_all_list);
		// "meand" is only the beginning of "meanders", which is searched below, so one row here
		// shows that word beginnings match while whole-words mode is off.
		allBooksSearch(search, "meand");
		assertEquals(1, results.getAdapter().getCount());
		allBooksSearch(search, "river");
		assertEquals(2, results.getAdapter().getCount());
		// Arabic letter forms find exactly one row, and the Garden book's title is among the texts
		// shown.
		allBooksSearch(search, "كوچك");
		assertEquals(1, results.getAdapter().getCount());
		assertTrue(shown(search).contains(GARDEN));
		// The query carries a vowel mark that the book text does not need in order to match, so
		// marks are removed from the query.
		allBooksSearch(search, "بَاغبان");
		assertEquals(1, results.getAdapter().getCount());
		// With no hit, the status view shows the no_result_found string instead of a list.
		allBooksSearch(search, "nowhere");
		assertEquals(search.getString(R.string.no_result_found), ((TextView) search.findViewById(R.id.search_all_status)).getText().toString());

		// whole words only, from the settings dialog
		search.findViewById(R.id.search_all_settings).performClick();
		// The first CheckBox found in the dialog's view tree is taken as the whole-words option;
		// it counts only after the positive button confirms it.
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) ReaderJobsTest.find(dialog.getWindow().getDecorView(), CheckBox.class)).setChecked(true);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// With whole words on, the prefix "meand" finds nothing, while the full word "meanders"
		// still finds its one row.
		allBooksSearch(search, "meand");
		assertEquals(0, results.getAdapter().getCount());
		allBooksSearch(search, "meanders");
		assertEquals(1, results.getAdapter().getCount());

		// nothing to search for: no search
		allBooksSearch(search, "?!");
		// "?!" strips to nothing, so no search runs and the single "meanders" row from before is
		// still listed.
		assertEquals(1, results.getAdapter().getCount());
	}

	@Test
	public void tocSearchWantsEveryWordAndIgnoresVowelMarksAndLetterForms() throws Exception {
		ReaderActivity reader = openBook(startWith(1002), GARDEN).get();
		shadowOf(reader).clickMenuItem(R.id.reader_menu_toc);
		TocActivity toc = launch(TocActivity.class).get();
		// The vowel mark on فَصل is ignored, so both chapter titles match, while the introduction,
		// which lacks the word, is filtered out.
		tocSearch(toc, "فَصل");
		assertTrue(shown(toc).contains("فصل اول: درخت‌ها") && shown(toc).contains("فصل دوم: گل‌ها"));
		assertFalse(shown(toc).contains("مقدمه"));
		// Every word must occur in a title, in any order: only the second chapter holds both گل
		// and فصل, although the query lists them in the reverse order.
		tocSearch(toc, "گل فصل");
		assertTrue(shown(toc).contains("فصل دوم: گل‌ها"));
		assertFalse(shown(toc).contains("فصل اول: درخت‌ها"));
		// مقدمة, spelled with ة, finds the title مقدمه, so the TOC filter folds letter forms as
		// well.
		tocSearch(toc, "مقدمة");
		assertTrue(shown(toc).contains("مقدمه"));
		assertFalse(shown(toc).contains("فصل دوم: گل‌ها"));
	}

	@Test
	public void aHighlightOverABlockBoundaryIsOneAndGoesWhole() throws Exception {
		ReaderActivity reader = openBook(startWith(1001), RIVERS).get();
		// from the last sentence of the first block over the whole second one
		String first = block(reader, 0).getText().toString();
		// tail is the offset in block 0 where the last sentence begins; the selection runs from
		// there to the block's end.
		int tail = first.indexOf("The next time you stand on a bridge");
		select(block(reader, 0), tail, first.length());
		// Extending the selection to the next page carries it into block 1, which the list then
		// scrolls to.
		reader.findViewById(R.id.float_option_action_select_next_page).performClick();
		Launcher.settle();
		assertEquals(1, reader.listView.getFirstVisiblePosition());
		// The first swatch is the one that gives R.color.red, as the asserts below check. Each
		// click is followed by Launcher.settle before anything is read back.
		swatch(reader, 0).performClick();
		Launcher.settle();
		int red = color(R.color.red);
		// Offsets tail + 5 and 5 lie inside the selected text of blocks 0 and 1, and tail - 5 lies
		// in the sentence before it, which keeps no background (0).
		assertEquals(red, background(rendered(reader, 0), tail + 5));
		assertEquals(red, background(rendered(reader, 1), 5));
		assertEquals(0, background(rendered(reader, 0), tail - 5));

		// deleting the part in the second block deletes the first part too
		tap(block(reader, 1), 5);
		reader.findViewById(R.id.float_option_action_delete).performClick();
		Launcher.settle();
		assertEquals(0, background(rendered(reader, 0), tail + 5));
		assertEquals(0, background(rendered(reader, 1), 5));
	}

	@Test
	public void theReaderRefusesABookThatIsNotThereAndTheRelatedStripWantsAnotherBook() throws Exception {
		Activity home = startWith(1001);
		// a book that is not in the library
		android.content.Intent intent = new android.content.Intent(home, ReaderActivity.class).putExtra("bookid", 99L);
		ReaderActivity nothing = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		assertTrue(nothing.isFinishing());
		assertEquals(nothing.getString(R.string.reader_book_not_found), ShadowToast.getTextOfLatestToast());

		// the only book: no other one to relate to it
		ActivityController<ReaderActivity> opened = openBook(home, RIVERS);
		ReaderActivity reader = opened.get();
		// With RIVERS the only installed book, adding a related book shows the
		// fav_book_no_book_to_select toast instead of a list to pick from.
		shadowOf(reader).clickMenuItem(R.id.reader_menu_related_books);
		reader.findViewById(R.id.fav_books_add).performClick();
		assertEquals(reader.getString(R.string.fav_book_no_book_to_select), ShadowToast.getTextOfLatestToast());
		// The path of out.xml is taken from the open reader's book, and the file is deleted only
		// after the reader is closed.
		File text = new File(reader.book.getDirPath(), "out.xml");
		close(opened);

		// a book whose text is gone from the storage
		assertTrue(text.delete());
		ReaderActivity gone = openBook(home, RIVERS).get();
		assertTrue(gone.isFinishing());
		assertEquals(gone.getString(R.string.reader_book_not_found), ShadowToast.getTextOfLatestToast());
	}

	/** the TOC's entries fill blocks of at most 16383 characters; a book whose TOC or pages can't be read opens, leaving the database free */
	@Test
	public void theTocFillsItsBlocksAndABrokenImportLeavesTheDatabaseFree() throws Exception {
		Activity home = startWith(1001);
		// The installed package for book 1001 is read from the cache and repacked with a TOC whose
		// three entries are built by tocEntry.
		File pkg = new File(home.getCacheDir(), "1001.ghm");
		// With at most 16383 characters to a block: One takes 8200; adding Two's 8200 would make
		// 16400, over the limit, so Two opens block 2; Three's 50 characters fit beside it (8250).
		// That gives 1,2,2.
		String toc = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + tocEntry("One", 0, 8200) + tocEntry("Two", 8200, 16400) + tocEntry("Three", 16400, 16450) + "</root>";
		assertTrue(LibraryRulesTest.install(LibraryRulesTest.repack(pkg, "blocks.ghm", "toc.xml", toc)));
		// Opening and closing the book starts the import; the row count is awaited rather than
		// read at once, as the TOC rows may be written after close returns.
		close(openBook(home, RIVERS));
		assertTrue(LibraryJobsTest.await(() -> DatabaseUtils.queryNumEntries(DatabaseHelper.getDefaultInstance().getDatabase(), "books_toc", "book_number = 1001") == 3));
		// The inner query orders the rows by start, so the block numbers come out in TOC order:
		// One, Two, Three.
		assertEquals("1,2,2", DatabaseUtils.stringForQuery(DatabaseHelper.getDefaultInstance().getDatabase(),
				"select group_concat(block_number) from (select block_number from books_toc where book_number = 1001 order by start)", null));

		// Each pass replaces one entry, first toc.xml and then pages.xml, with text that is not
		// XML.
		for (String broken : new String[] { "toc.xml", "pages.xml" }) {
			assertTrue(LibraryRulesTest.install(LibraryRulesTest.repack(pkg, "broken.ghm", broken, "not XML")));
			ActivityController<ReaderActivity> opened = openBook(home, RIVERS);
			// An adapter on the list means the reader still shows the book although that part
			// could not be read.
			assertTrue(broken, LibraryJobsTest.await(() -> opened.get().listView.getAdapter() != null));
			// The write runs on its own thread: if the failed import still held the database,
			// execSQL would block and the thread would still be alive after the 10 second join. As
			// a daemon thread, it cannot keep the JVM running.
			Thread write = new Thread(() -> DatabaseHelper.getDefaultInstance().getDatabase().execSQL("update books set last_read_time = 1"));
			write.setDaemon(true);
			write.start();
			write.join(10000);
			assertFalse(broken + ": the database is held by the failed import", write.isAlive());
			// No decoded file, such as toc-dec.xml for toc.xml, may be left behind in the book's
			// folder.
			assertFalse(new File(opened.get().book.getDirPath(), broken.replace(".xml", "-dec.xml")).exists());
			close(opened);
		}
	}

	private static String tocEntry(String title, int start, int end) {
		// tocEntry("One", 0, 8200) gives
		// <toc><type>h1</type><title>One</title><start>0</start><end>8200</end></toc>. The title
		// goes in unescaped, so it must contain no XML markup characters.
		return "<toc><type>h1</type><title>" + title + "</title><start>" + start + "</start><end>" + end + "</end></toc>";
	}

	/** the share shortcut of an app that is no longer there is not shown */
	@Test
	public void theShareShortcutOfAnAppThatIsGoneIsHidden() throws Exception {
		Activity home = startWith(1001);
		// The stored package and activity belong to no installed app; commit writes them
		// synchronously, so the reader opened next reads them.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("last_share_package_name", "org.example.gone")
				.putString("last_share_activity_name", "org.example.gone.Share").commit();
		ReaderActivity reader = openBook(home, RIVERS).get();
		// Selecting the first four characters brings up the floating options, which hold the
		// last-share icon.
		select(block(reader, 0), 0, 4);
		assertEquals(View.GONE, reader.findViewById(R.id.float_option_action_share_last_icon).getVisibility());
	}

	/** a block as the reader draws it when it is scrolled to */
	static TextView rendered(ReaderActivity reader, int position) {
		// Passing null as the convertView gives the adapter no view to reuse, so it builds the row
		// from the current highlights rather than returning a row that is already on screen.
		return (TextView) reader.listView.getAdapter().getView(position, null, reader.listView);
	}
}
