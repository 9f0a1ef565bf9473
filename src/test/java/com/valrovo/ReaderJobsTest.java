/*
 * Drives the reader through Robolectric the way a person would use it: each test installs sample
 * books on a fresh home screen, taps one in the library list, and then works the reader's menus,
 * selection panel, search bar and the activities these open. A tap only records an Intent, and
 * launch takes the next recorded Intent, checks its target class and builds that activity from it,
 * so every started Intent must be consumed in the order the steps produced it. Nearly every action
 * is followed by Launcher.settle before any view is read back. The static helpers at the end find
 * views by their shown text, fake selections and finger taps, and read spans, subtitles and search
 * counts from the screen.
 */
package com.valrovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.design.widget.TabLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.engine.reader.PictureViewer;
import com.valrovo.reader.engine.engine.reader.TocActivity;
import com.valrovo.reader.engine.engine.search.SearchActivityAllBook;
import com.valrovo.reader.gui.view.TocSliderAllBookActivity;
import com.valrovo.search.OnlineSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's jobs, each from where a person starts it: the book tapped in the library. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
	/**
	 * Book 1001's title, matched against shown text by find, so it has to equal a row's whole
	 * first line.
	 */
	static final String RIVERS = "The Little Book of Rivers";
	/**
	 * Title of the second sample book, which relatedBooksStripInTheReader and
	 * searchAllInstalledBooks expect to reach from book 1001 or from a search.
	 */
	static final String GARDEN = "باغ کوچک";

	@Before
	public void freshProcess() throws Exception {
		// Runs before every test; each test then builds its own home screen through startWith
		// instead of reusing one.
		Launcher.host();
	}

	@Test
	public void readABookPageByPage() throws Exception {
		// Only book 1001 is installed, so the library list has a single row to tap.
		Activity home = startWith(1001);
		ActivityController<ReaderActivity> opened = openBook(home, RIVERS);
		ReaderActivity reader = opened.get();
		assertTrue(shown(reader).contains("This little book follows a river from the place where it starts"));
		// Kept so the test can later prove that scrolling changed the page shown in the action bar
		// subtitle.
		String firstPage = subtitle(reader);

		// the text settings: a bigger font, another font, the dark theme
		shadowOf(reader).clickMenuItem(R.id.reader_menu_text_settings);
		// The size is read before the bigger-font click so the later reading can be compared with
		// it.
		float size = block(reader, 0).getTextSize();
		reader.findViewById(R.id.reader_font_bigger).performClick();
		((ViewGroup) reader.findViewById(R.id.reader_color_modes)).getChildAt(7).performClick();
		Spinner fonts = (Spinner) reader.findViewById(R.id.reader_font_spinner);
		// Font index 2 is chosen here, and the reopened reader is expected to show "Zar" as the
		// selected spinner item.
		fonts.setSelection(2);
		Launcher.settle();
		float bigger = block(reader, 0).getTextSize();
		assertTrue(bigger > size);
		assertEquals(0xFF000000, ((ColorDrawable) reader.listView.getBackground()).getColor());
		reader.onBackPressed();

		// page after page down to the third printed page
		List<String> pages = new ArrayList<String>();
		// Scrolls one list height per step and records each new subtitle until "page 3" appears;
		// the 500-step cap makes a book without a third page fail at the assertion instead of
		// looping forever.
		for (int i = 0; i < 500 && !pages.contains("page 3"); i++) {
			reader.listView.scrollListBy(reader.listView.getHeight());
			Launcher.settle();
			if (!pages.contains(subtitle(reader)))
				pages.add(subtitle(reader));
		}
		assertTrue(pages.toString(), pages.contains("page 1") && pages.contains("page 2") && pages.contains("page 3"));
		assertFalse(firstPage.equals(subtitle(reader)));
		// The top line is kept so the reopened reader can be checked to land on exactly the same
		// line, not just the same page.
		String line = topLine(reader);

		// After a full close the second openBook must bring back the page, top line, text size,
		// background and font, so these have to survive the pause, stop and destroy.
		close(opened);
		ReaderActivity again = openBook(home, RIVERS).get();
		assertEquals("page 3", subtitle(again));
		assertEquals(line, topLine(again));
		// The reopened list may not start at position 0, so the block at the first visible
		// position is measured; 0.01 allows for float rounding.
		assertEquals(bigger, block(again, again.listView.getFirstVisiblePosition()).getTextSize(), 0.01);
		assertEquals(0xFF000000, ((ColorDrawable) again.listView.getBackground()).getColor());
		assertEquals("Zar", ((Spinner) again.findViewById(R.id.reader_font_spinner)).getSelectedItem());
	}

	@Test
	public void highlightTextAndAddAComment() throws Exception {
		ReaderActivity reader = openBook(startWith(1001), RIVERS).get();
		// Offset of "little book" in the first block; the selection spans its 11 characters.
		int start = block(reader, 0).getText().toString().indexOf("little book");
		select(block(reader, 0), start, start + 11);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.float_option).getVisibility());
		swatch(reader, 2).performClick();
		Launcher.settle();
		// Offset start + 3 lies inside the selection, so its background span shows whether the
		// yellow swatch took effect; the panel must also close.
		assertEquals(color(R.color.yellow), background(block(reader, 0), start + 3));
		assertEquals(View.GONE, reader.findViewById(R.id.float_option).getVisibility());

		// a tap on the highlight, its comment typed and saved
		tap(block(reader, 0), start + 3);
		reader.findViewById(R.id.float_option_action_comment).performClick();
		EditText comment = (EditText) reader.findViewById(R.id.editText1);
		assertTrue(comment.isShown());
		comment.setText("Read this to the children");
		reader.findViewById(R.id.float_option_comment_save).performClick();
		Launcher.settle();
		assertFalse(reader.findViewById(R.id.reader_comment_layout).isShown());
		Spanned text = (Spanned) block(reader, 0).getText();
		// Saving the comment is expected to add exactly one underline over the commented text.
		assertEquals(1, text.getSpans(start + 3, start + 4, UnderlineSpan.class).length);

		// the comment is there when the highlight is tapped again
		tap(block(reader, 0), start + 3);
		reader.findViewById(R.id.float_option_action_comment).performClick();
		assertEquals("Read this to the children", ((TextView) reader.findViewById(R.id.comment_textView)).getText().toString());
		// The comment view shows both the typed comment and the highlighted text it belongs to.
		assertEquals("little book", ((TextView) reader.findViewById(R.id.comment_textView_original)).getText().toString());
	}

	@Test
	public void lookUpTheSelectedWord() throws Exception {
		ReaderActivity reader = openBook(startWith(1001), RIVERS).get();
		// Selecting "rivers" and asking for a translation is expected to fill the dictionary
		// dialog's input with "river", the singular form.
		lookUp(reader, "rivers");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("river", ((TextView) dialog.findViewById(R.id.input)).getText().toString());

		// the dictionary view's settings open the dictionaries (to get one: OnlineJobsTest.downloadInstallAndManageDictionaries)
		dialog.findViewById(R.id.menu_settings).performClick();
		// The settings button leaves the dialog and starts the dictionary list activity.
		assertEquals(com.valrovo.dics.DictionaryActivity.class.getName(), started().getComponent().getClassName());
	}

	/**
	 * Selects the first occurrence of the word in the reader's first block and presses the panel's
	 * translate action; the word must appear in that block.
	 */
	static void lookUp(ReaderActivity reader, String word) throws Exception {
		String text = block(reader, 0).getText().toString();
		int start = text.indexOf(word);
		select(block(reader, 0), start, start + word.length());
		reader.findViewById(R.id.float_option_action_translate).performClick();
		Launcher.settle();
	}

	@Test
	public void searchTheWebAndTheAppFromTheSelection() throws Exception {
		ReaderActivity reader = openBook(startWith(1001), RIVERS).get();
		// "spring" is six characters, hence start + 6.
		int start = block(reader, 0).getText().toString().indexOf("spring");
		select(block(reader, 0), start, start + 6);
		// Each moreMenu call is followed by one started() so every Intent is taken off the queue
		// before the next item is picked; each web item is checked by the data Uri carrying the
		// selected word.
		moreMenu(reader, R.string.float_option_search_web);
		assertEquals(Uri.parse("http://www.google.com/#q=spring"), started().getData());
		moreMenu(reader, R.string.float_option_wiki);
		assertEquals(Uri.parse("http://www.wikifeqh.ir/spring"), started().getData());
		moreMenu(reader, R.string.translate);
		assertEquals(Uri.parse("https://translate.google.com/#fa/en/spring"), started().getData());
		moreMenu(reader, R.string.float_option_search_online);
		Intent online = started();
		assertEquals(OnlineSearchActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("spring", online.getStringExtra("default-query"));
		// Searching all books starts its activity with the selection in the "q" extra, while
		// online search uses "default-query".
		moreMenu(reader, R.string.nav_search_all_books);
		Intent all = started();
		assertEquals(SearchActivityAllBook.class.getName(), all.getComponent().getClassName());
		assertEquals("spring", all.getStringExtra("q"));

		// in this book: the search bar shows the first of the matches
		moreMenu(reader, R.string.float_option_search_in_book);
		Launcher.settle();
		assertTrue(reader.findViewById(R.id.reader_search_panel).isShown());
		assertEquals("spring", ((TextView) reader.findViewById(R.id.reader_search_text)).getText().toString());
		assertTrue(count(reader).startsWith("1/"));
	}

	@Test
	public void reportATextErrorToThePublisher() throws Exception {
		ReaderActivity reader = openBook(startWith(1001), RIVERS).get();
		// The server's list of saved reports only grows, so the report sent here ends up at index
		// before.
		int before = Launcher.server().getSavedDiffs().size();
		String text = block(reader, 0).getText().toString();
		int start = text.indexOf("Spring water is often clear and cold");
		// 36 is the length of the chosen sentence, so the whole sentence is selected.
		select(block(reader, 0), start, start + 36);
		moreMenu(reader, R.string.float_option_edit_and_share);
		EditText edit = (EditText) reader.findViewById(R.id.editText1);
		assertEquals("Spring water is often clear and cold", edit.getText().toString());
		edit.setText("Spring water is often clear and very cold");
		reader.findViewById(R.id.float_option_comment_send_report).performClick();
		// Sending is asynchronous: up to 40 settles are spent waiting for the server to record the
		// report, plus one more for the toast.
		for (int i = 0; i < 40 && Launcher.server().getSavedDiffs().size() == before; i++)
			Launcher.settle();
		Launcher.settle();

		// The fields are checked under the keys the server stores them by, with chapter "Springs"
		// and page "1" for a sentence on the first page.
		Map<String, String> report = Launcher.server().getSavedDiffs().get(before);
		assertEquals("1001", report.get("bookid"));
		assertEquals("Spring water is often clear and cold", report.get("oldmatn"));
		assertEquals("Spring water is often clear and very cold", report.get("newmatn"));
		assertEquals("Springs", report.get("fasl"));
		assertEquals("1", report.get("pagenum"));
		assertEquals(reader.getString(R.string.flaot_option_report_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tableOfContentsWithItsSearch() throws Exception {
		ActivityController<ReaderActivity> opened = openBook(startWith(1001), RIVERS);
		ReaderActivity reader = opened.get();
		shadowOf(reader).clickMenuItem(R.id.reader_menu_toc);
		TocActivity toc = launch(TocActivity.class).get();
		// Sub-entries start collapsed: the chapter is listed but its section "Mills and Power" is
		// not yet shown.
		assertTrue(shown(toc).contains("Chapter 3: Rivers and People"));
		assertFalse(shown(toc).contains("Mills and Power"));
		// The first click expands the chapter; clicking the section then finishes the TOC with a
		// result.
		rowOf(toc, "Chapter 3: Rivers and People").performClick();
		Launcher.settle();
		rowOf(toc, "Mills and Power").performClick();
		assertTrue(toc.isFinishing());
		// The TOC ran as a separate activity, so its result has to be fed back to the reader by
		// hand before the jump can be checked.
		answer(reader, toc);
		assertTrue(topLine(reader).startsWith("Mills and Power"));

		// the TOC's search: a word of a title lists the entries that have it
		shadowOf(reader).clickMenuItem(R.id.reader_menu_toc);
		toc = launch(TocActivity.class).get();
		// A partial word is typed, so the TOC's search is expected to match inside titles.
		tocSearch(toc, "estuar");
		assertTrue(shown(toc).contains("Estuaries"));
		assertFalse(shown(toc).contains("Deltas"));
		rowOf(toc, "Estuaries").performClick();
		answer(reader, toc);
		assertTrue(topLine(reader).startsWith("Estuaries"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bookPictureFullScreenAndShared() throws Exception {
		ReaderActivity reader = openBook(startWith(1001), RIVERS).get();
		Spanned text = (Spanned) block(reader, 0).getText();
		ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// Taps the character that carries the book's only image span, which is expected to start
		// the picture viewer.
		tap(block(reader, 0), text.getSpanStart(images[0]));
		PictureViewer viewer = launch(PictureViewer.class).get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.hacky_view_pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertNotNull(((android.widget.ImageView) pager.getChildAt(0)).getDrawable());

		viewer.findViewById(R.id.share).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared picture is offered through the app's own content provider, named after its
		// package.
		assertEquals(viewer.getPackageName() + ".provider", uri.getAuthority());
		// The provider's reported size must equal the size of the picture file inside the book's
		// folder.
		File picture = new File(reader.book.getDirPath(), "resources/spring.png");
		// try-with-resources closes the cursor even if an assertion fails.
		try (Cursor file = viewer.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(file.moveToFirst());
			assertEquals("spring.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(picture.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void relatedBooksStripInTheReader() throws Exception {
		// With two books installed, the add dialog offers exactly one candidate: the other book.
		Activity home = startWith(1001, 1002);
		ReaderActivity reader = openBook(home, RIVERS).get();
		shadowOf(reader).clickMenuItem(R.id.reader_menu_related_books);
		assertTrue(reader.findViewById(R.id.reader_fav_panel).isShown());
		reader.findViewById(R.id.fav_books_add).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView books = (ListView) dialog.findViewById(R.id.listView1);
		assertEquals(1, books.getAdapter().getCount());
		// A fresh row view is built from the adapter so the click goes through the list's
		// item-click path.
		books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
		ViewGroup strip = (ViewGroup) reader.findViewById(R.id.fav_books_list);
		// After the other book is added the strip holds two entries, and the second one opens it.
		assertEquals(2, strip.getChildCount());

		strip.getChildAt(1).performClick();
		ReaderActivity garden = launch(ReaderActivity.class).get();
		assertEquals(GARDEN, garden.book.title);
		// the other side keeps the relation too
		assertEquals(2, ((ViewGroup) garden.findViewById(R.id.fav_books_list)).getChildCount());
	}

	@Test
	public void allHighlightsAndCommentsByColour() throws Exception {
		Activity home = startWith(1001);
		ActivityController<ReaderActivity> opened = openBook(home, RIVERS);
		ReaderActivity reader = opened.get();
		String text = block(reader, 0).getText().toString();
		int yellow = text.indexOf("Glaciers are rivers of ice");
		select(block(reader, 0), yellow, yellow + 26);
		reader.findViewById(R.id.float_option_action_comment).performClick();
		((EditText) reader.findViewById(R.id.editText1)).setText("ice");
		reader.findViewById(R.id.float_option_comment_save).performClick();
		int red = text.indexOf("Deltas are rich and busy places");
		select(block(reader, 0), red, red + 31);
		swatch(reader, 0).performClick();
		// The reader is closed first so both marks are saved before the home screen lists them.
		close(opened);

		shadowOf(home).clickMenuItem(R.id.menu_books_hihlights);
		TocSliderAllBookActivity all = launch(TocSliderAllBookActivity.class).get();
		assertTrue(shown(all).contains("Glaciers are rivers of ice") && shown(all).contains("Deltas are rich and busy places"));
		TabLayout tabs = (TabLayout) all.findViewById(R.id.tabs);
		// Icons on tab 0 and tab 9 show that there are at least ten tabs.
		assertNotNull(tabs.getTabAt(0).getIcon());
		assertNotNull(tabs.getTabAt(9).getIcon());
		tabs.getTabAt(5).select();
		// A tab change scrolls the pager; frames draws for a second so the new page is actually on
		// screen before its text is read.
		frames(all);
		assertTrue(shown(all).contains("Deltas are rich and busy places"));
		assertFalse(shown(all).contains("Glaciers are rivers of ice"));
		tabs.getTabAt(2).select();
		frames(all);
		assertFalse(shown(all).contains("Deltas are rich and busy places"));
		ListView comments = listShowing(all, "Glaciers are rivers of ice");
		// The first comment row opens a reader placed at that passage; the top line is the failure
		// message.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		ReaderActivity at = launch(ReaderActivity.class).get();
		assertTrue(topLine(at), block(at, at.listView.getFirstVisiblePosition()).getText().toString().contains("Glaciers are rivers of ice"));
	}

	@Test
	public void searchAllInstalledBooks() throws Exception {
		// Both books are installed so each query can be shown to match one book and not the other.
		Activity home = startWith(1001, 1002);
		shadowOf(home).clickMenuItem(R.id.menu_search_all_book);
		SearchActivityAllBook search = launch(SearchActivityAllBook.class).get();
		allBooksSearch(search, "journal");
		ListView results = (ListView) search.findViewById(R.id.search_all_list);
		assertEquals(1, results.getAdapter().getCount());
		assertTrue(shown(search).contains(RIVERS));
		allBooksSearch(search, "درخت");
		assertEquals(1, results.getAdapter().getCount());
		assertTrue(shown(search).contains(GARDEN));

		allBooksSearch(search, "journal");
		// Opening a result is expected to place the reader at the first match, in the "Afterword"
		// block, with the query and a "1/5" count already in its search bar.
		results.performItemClick(results.getChildAt(0), 0, 0);
		ReaderActivity reader = launch(ReaderActivity.class).get();
		assertEquals(RIVERS, reader.book.title);
		assertTrue(block(reader, reader.listView.getFirstVisiblePosition()).getText().toString().startsWith("Afterword"));
		assertEquals("journal", ((TextView) reader.findViewById(R.id.reader_search_text)).getText().toString());
		assertEquals("1/5", count(reader));
	}

	@Test
	public void searchInsideTheBook() throws Exception {
		ReaderActivity reader = openBook(startWith(1001), RIVERS).get();
		shadowOf(reader).clickMenuItem(R.id.reader_menu_search);
		assertTrue(reader.findViewById(R.id.reader_search_panel).isShown());
		searchInBook(reader, "meander");
		// The count has the form "current/total"; right after a search it reads "1/…", so
		// substring(2) is the total, as "1/7" gives 7.
		int matches = Integer.parseInt(count(reader).substring(2));
		assertTrue(count(reader), matches > 2);
		assertTrue(topLine(reader).toLowerCase().contains("meander"));
		reader.findViewById(R.id.reader_search_next).performClick();
		assertEquals("2/" + matches, count(reader));
		Spanned text = (Spanned) block(reader, 0).getText();
		int found = text.toString().toLowerCase().indexOf("meander");
		// After next, the first match in the first block still carries the search-hit background
		// colour.
		assertEquals(0x99FFEB3B, background(block(reader, 0), found));

		reader.findViewById(R.id.reader_search_close).performClick();
		Launcher.settle();
		assertFalse(reader.findViewById(R.id.reader_search_panel).isShown());
		// Closing the search bar removes the hit colour, so background reports 0 there.
		assertEquals(0, background(block(reader, 0), found));
	}

	// ---- the steps a person takes

	/** the home screen with the sample books installed */
	static Activity startWith(int... books) throws Exception {
		// Books are installed after the home screen exists, then one settle lets the library list
		// show them.
		Activity home = Launcher.start();
		for (int book : books)
			Launcher.installBook(book);
		Launcher.settle();
		return home;
	}

	/** taps the book in the library list and opens the reader it starts */
	static ActivityController<ReaderActivity> openBook(Activity home, String title) throws Exception {
		// find returns the text view; climbing to the direct child of the RecyclerView reaches the
		// row that takes the click.
		View row = find(home.getWindow().getDecorView(), title);
		assertNotNull(title + " is not in the library list", row);
		while (!(row.getParent() instanceof RecyclerView))
			row = (View) row.getParent();
		row.performClick();
		return launch(ReaderActivity.class);
	}

	/** starts the activity that the program started last, as Android does */
	static <T extends Activity> ActivityController<T> launch(Class<T> type) throws Exception {
		Intent intent = started();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and becoming visible, using the
		// Intent the app itself built.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		Launcher.settle();
		// The reader loads its book off the main thread, so up to 50 settles wait until its list
		// has an adapter or the activity finishes.
		if (controller.get() instanceof ReaderActivity)
			for (int i = 0; i < 50 && !controller.get().isFinishing() && ((ReaderActivity) controller.get()).listView.getAdapter() == null; i++)
				Launcher.settle();
		Launcher.settle();
		return controller;
	}

	static Intent started() {
		// getNextStartedActivity removes the Intent from the queue, so each started Intent can be
		// read only once; none left fails the test.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		return intent;
	}

	/** back out of the reader: it is paused and goes */
	static void close(ActivityController<ReaderActivity> reader) throws Exception {
		// The controller does not follow the back press through the lifecycle, so pause, stop and
		// destroy are driven by hand.
		reader.get().onBackPressed();
		reader.pause().stop().destroy();
		Launcher.settle();
	}

	/** the chosen TOC entry comes back to the reader */
	static void answer(ReaderActivity reader, Activity toc) throws Exception {
		// The reader's recorded for-result request supplies the request code, paired with whatever
		// result the TOC set.
		Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
		shadowOf(reader).receiveResult(request, shadowOf(toc).getResultCode(), shadowOf(toc).getResultIntent());
		Launcher.settle();
	}

	/** the shown text of a block of the reader's list */
	static TextView block(ReaderActivity reader, int position) {
		// Turns an adapter position into a child index; only positions on screen map to a child.
		return (TextView) reader.listView.getChildAt(position - reader.listView.getFirstVisiblePosition());
	}

	/** the line of text at the top of the reader */
	static String topLine(ReaderActivity reader) {
		TextView view = (TextView) reader.listView.getChildAt(0);
		Layout layout = view.getLayout();
		// A partly scrolled-off first child has a negative top; minus the top padding gives the y
		// inside its layout at the screen's top edge, as top -120 and padding 16 give 104, and max
		// clamps it to 0.
		int line = layout.getLineForVertical(Math.max(0, -view.getTop() - view.getPaddingTop()));
		return view.getText().subSequence(layout.getLineStart(line), layout.getLineEnd(line)).toString().trim();
	}

	static String subtitle(ReaderActivity reader) {
		// String.valueOf turns a missing subtitle into "null" instead of failing.
		return String.valueOf(reader.getSupportActionBar().getSubtitle());
	}

	/** the search bar's count, in Latin digits */
	static String count(ReaderActivity reader) {
		// Results are compared with strings such as "1/5"; while a search is still running the
		// count starts with ".".
		return TextNormalizer.toPersian(((TextView) reader.findViewById(R.id.reader_search_count)).getText().toString());
	}

	static void searchInBook(ReaderActivity reader, String query) throws Exception {
		EditText input = (EditText) reader.findViewById(R.id.reader_search_text);
		input.setText(query);
		// Acts like the keyboard's search key on the query field.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Up to 20 settles wait while the count still starts with ".", the running state.
		for (int i = 0; i < 20 && count(reader).startsWith("."); i++)
			Launcher.settle();
		Launcher.settle();
	}

	/** types into the TOC's search box (it searches once the typing pauses) */
	static void tocSearch(TocActivity toc, String query) throws Exception {
		// The TOC's search view is the action view of its options menu item 1203.
		SearchView view = (SearchView) shadowOf(toc).getOptionsMenu().findItem(1203).getActionView();
		view.setQuery(query, false);
		// 500 ms of main-looper time passes so the typing pause has elapsed and the search runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Launcher.settle();
	}

	static void allBooksSearch(SearchActivityAllBook search, String query) throws Exception {
		((EditText) search.findViewById(R.id.search_all_text)).setText(query);
		search.findViewById(R.id.search_all_go).performClick();
		// Up to 50 settles wait while the progress view is still shown.
		for (int i = 0; i < 50 && search.findViewById(R.id.search_all_progress).isShown(); i++)
			Launcher.settle();
		Launcher.settle();
	}

	/** a selection made with the system's selection handles: the text view reports it to the reader's callback */
	static void select(TextView view, int start, int end) throws Exception {
		// Sets the selection on the text, then drives the view's custom selection callback with a
		// throwaway menu and a null ActionMode, so the callback must not use the mode.
		Selection.setSelection((Spannable) view.getText(), start, end);
		ActionMode.Callback callback = view.getCustomSelectionActionModeCallback();
		Menu menu = new PopupMenu(view.getContext(), view).getMenu();
		callback.onCreateActionMode(null, menu);
		callback.onPrepareActionMode(null, menu);
		Launcher.settle();
	}

	/** a finger's tap on a character of a text view */
	static void tap(TextView view, int offset) throws Exception {
		Layout layout = view.getLayout();
		int line = layout.getLineForOffset(offset);
		// x is midway between this character's edge and the next one's, y is the middle of its
		// line, both shifted by the view's padding so they are view coordinates.
		float x = (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2 + view.getTotalPaddingLeft();
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 40 ms apart, which the view takes as a tap rather
		// than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
		Launcher.settle();
	}

	/** a colour of the options panel: 0 red, 1 orange, 2 yellow, 3 green, 4 blue */
	static View swatch(ReaderActivity reader, int index) {
		return ((ViewGroup) reader.findViewById(R.id.float_option_color_wrapper)).getChildAt(index);
	}

	/** picks an item of the options panel's "more" menu */
	static void moreMenu(ReaderActivity reader, int title) throws Exception {
		reader.findViewById(R.id.float_option_action_more).performClick();
		// The "more" button opens a popup window; the latest one the app showed is the one
		// inspected.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) find(popup.getContentView(), ListView.class);
		Adapter adapter = items.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are matched by their shown title against the string resource; if none matches
			// the loop ends and the AssertionError names the missing item.
			if (adapter.getItem(i).toString().equals(reader.getString(title))) {
				// A fresh row view from the adapter stands in for the on-screen row in the click.
				items.performItemClick(adapter.getView(i, null, items), i, adapter.getItemId(i));
				Launcher.settle();
				return;
			}
		}
		throw new AssertionError(reader.getString(title) + " is not in the menu");
	}

	/** the background colour drawn under a character (0: none) */
	static int background(TextView view, int offset) {
		BackgroundColorSpan[] spans = ((Spanned) view.getText()).getSpans(offset, offset + 1, BackgroundColorSpan.class);
		// If several background spans cover the character, the last one returned is reported; no
		// span gives 0.
		return spans.length == 0 ? 0 : spans[spans.length - 1].getBackgroundColor();
	}

	/** the screen's frames for a second: what scrolls on screen (a pager's page change) gets there */
	static void frames(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since a bitmap of width or height 0 cannot be
		// created.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 steps of 16 ms each, roughly one second of frames, each advancing the looper and then
		// drawing.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
		Launcher.settle();
	}

	static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	static String shown(Activity activity) {
		// Lines are joined with newlines so the contains checks can match any single line.
		return TextUtils.join("\n", Launcher.visibleText(activity));
	}

	/** the row (a direct child of its list) that shows a text */
	static View rowOf(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " is not shown", view);
		// Climbs to the direct child of a RecyclerView or AdapterView, the list row.
		while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		// A row that only wraps one child and has no click listener of its own gives back that
		// child, which is taken to be the clickable part.
		return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1 && !view.hasOnClickListeners()
				? ((ViewGroup) view).getChildAt(0) : view;
	}

	static ListView listShowing(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " is not shown", view);
		// Climbs parents until a ListView; the text has to sit inside one.
		while (!(view instanceof ListView))
			view = (View) view.getParent();
		return (ListView) view;
	}

	static View find(View view, String text) {
		// Only shown text views count, and the added newlines make the text match only as a whole
		// first line: "Estuaries\nmore" matches "Estuaries", "Estuaries of X" does not.
		if (view instanceof TextView && view.isShown() && (((TextView) view).getText().toString() + "\n").startsWith(text + "\n"))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth-first in child order, so the first match found in the tree is returned.
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static View find(View view, Class<?> type) {
		// The view itself counts, then its children depth-first, so the first view of that type in
		// tree order is returned.
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
