/*
 * Drives the app's screens under Robolectric the way a user would, one test per job: browsing and
 * opening books, ordering and deleting them, favourites, settings, language, help and the drawer's
 * other items, and installing from the downloads folder. Before each test, newProcess calls
 * Launcher.host. Each test then opens the home screen with Launcher.start and installs sample
 * books by number. Activities a click asks for are read with nextStarted and then run with
 * Launcher.launch. Results that arrive later are checked through await. The static helpers (await,
 * nextStarted, frames, drawer, clickPreference, footerButton) are reused by LibraryRulesTest.
 */
package com.valrovo;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.books.BooksActivity;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.reader.gui.view.PrefActivity;
import com.woxthebox.draglistview.DragListView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's jobs, each from where a person starts it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
	/**
	 * Book numbers passed to Launcher.installBook; the tests look the same books up in the
	 * database as the strings "1001" and "1002", so those strings must change with these.
	 */
	private static final int RIVERS = 1001;
	private static final int GARDEN = 1002;
	/**
	 * Titles matched exactly against the text of each row's textView1; one is Latin and one is in
	 * Arabic script, so both kinds of title are found by the same comparison.
	 */
	private static final String RIVERS_TITLE = "The Little Book of Rivers";
	private static final String GARDEN_TITLE = "باغ کوچک";

	@Before
	public void newProcess() throws Exception {
		// Runs before every test, so no test relies on state left by another one.
		Launcher.host();
	}

	// lets the main thread and the background threads go on until the condition holds (or a while has passed)
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each round, so a condition that already holds costs no
		// settling; at most 40 settle rounds run, and the final check decides the result rather
		// than any error being thrown.
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
			Launcher.settle();
		}
		return condition.getAsBoolean();
	}

	static Intent nextStarted() {
		// Pops the oldest intent the application has recorded as started and not yet read; each
		// call consumes one, so the click that starts an activity must come just before this call.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static RecyclerView books(Activity activity) {
		// Rows live in the RecyclerView inside the DragListView, not in the DragListView itself.
		return ((DragListView) activity.findViewById(R.id.listView)).getRecyclerView();
	}

	private static View book(Activity activity, String title) {
		// Only the RecyclerView's attached children are searched, so a book must be laid out on
		// screen to be found; a book scrolled out of view fails the same way as a missing one.
		RecyclerView list = books(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			View t = item.findViewById(R.id.textView1);
			// Rows without a textView1 are passed over instead of failing the cast.
			if (t != null && title.equals(((TextView) t).getText().toString())) {
				return item;
			}
		}
		throw new AssertionError("no book " + title);
	}

	private static void popup(Activity activity, String title, int item) throws Exception {
		// The row's "more" view opens a popup window; the application's latest popup is taken to
		// be that one, so nothing else may open a popup in between.
		book(activity, title).findViewById(R.id.more).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter entry is cast to MenuItem and compared by id, so the item is chosen by
			// id and not by its position or label.
			if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
				// No row view is passed, only the position; an id of 0 stands in for the row id
				// the adapter would give.
				list.performItemClick(null, i, 0);
				Launcher.settle();
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	// the frames a device draws (Robolectric draws none): animations and scrolls of the views go on
	static void frames(Activity activity) {
		// A 1x1 bitmap suffices as a target: the draw pass is needed for its effects on the views,
		// not for the pixels.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// 40 steps of 20 ms move the main looper's clock 800 ms, with a full draw of the window
		// after each step.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(new Canvas(bitmap));
		}
	}

	private static void touch(View target, View at, int action, float dy) {
		// Both views' window positions are read so that the event lands on the centre of 'at' in
		// the coordinates of 'target', which receives it.
		int[] a = new int[2];
		int[] b = new int[2];
		at.getLocationInWindow(a);
		target.getLocationInWindow(b);
		// Worked example: 'at' at (100, 300), 40 by 60, and 'target' at (0, 200) give x = 100 + 20
		// = 120 and y = 100 + 30 + dy = 130 + dy.
		float x = a[0] - b[0] + at.getWidth() / 2f;
		float y = a[1] - b[1] + at.getHeight() / 2f + dy;
		// Down time and event time are both now; the last argument is the meta state, 0 for no
		// modifier keys.
		target.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	// the list options dialog (the filter button): a show mode and an order, then OK
	private static void options(Activity activity, int mode, int order) throws Exception {
		activity.findViewById(R.id.menu_filter).performClick();
		// The filter button is taken to open a dialog, so the latest dialog is cast to
		// MaterialDialog.
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		// Mode and order are clicked by view id inside the dialog's custom view; the choice is
		// applied only after the positive button, and settle then lets the list rebuild.
		dialog.getCustomView().findViewById(mode).performClick();
		dialog.getCustomView().findViewById(order).performClick();
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		Launcher.settle();
	}

	// drags a book by its handle down the list, below the next
	private static void dragDown(Activity activity, String title) throws Exception {
		// The touches go to the whole DragListView while their points are placed over the row's
		// flag view, which serves as the handle.
		View drag = activity.findViewById(R.id.listView);
		View handle = book(activity, title).findViewById(R.id.flag);
		touch(drag, handle, MotionEvent.ACTION_DOWN, 0);
		// A long click on the handle is what lets the DragListView start the drag that the down
		// event prepared.
		handle.performLongClick();
		for (int i = 1; i <= 10; i++) {
			// Ten moves of a fortieth of the root view's height each end a quarter of the screen
			// below the start. With a root height of 800, that is 20 px per step and 200 px at the
			// end. Frames run after each move so the list can scroll and animate.
			touch(drag, handle, MotionEvent.ACTION_MOVE, i * handle.getRootView().getHeight() / 40f);
			frames(activity);
		}
		// The up event is sent at the handle's current centre with no offset; the handle has moved
		// with the drag by then.
		touch(drag, handle, MotionEvent.ACTION_UP, 0);
		frames(activity);
		Launcher.settle();
	}

	private static boolean before(Activity activity, String first, String second) {
		// The visible texts come in screen order, so a lower index means higher up in the list.
		List<String> texts = Launcher.visibleText(activity);
		// Both titles must be shown. If first is missing, contains fails. If second is missing,
		// its index is -1 and no index of first is below it.
		return texts.contains(first) && texts.indexOf(first) < texts.indexOf(second);
	}

	@Test
	public void theSecondStartGoesStraightToTheHomeScreen() throws Exception {
		Launcher.start();
		// the first run is over and the storage permission is held: no splash screen this time
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity entry = Launcher.launch(launch);
		// The entry activity finishes itself and hands over to BooksActivity instead of showing
		// anything.
		assertTrue(entry.isFinishing());
		assertEquals(BooksActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void browseTheInstalledBooksAndOpenOne() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(RIVERS);
		// Install completes later, so the test waits for the book's publisher text to appear
		// before touching the list.
		assertTrue(await(() -> Launcher.visibleText(home).contains("Sample Press")));
		// The default layout of the book list is a grid.
		assertTrue(books(home).getLayoutManager() instanceof GridLayoutManager);
		book(home, RIVERS_TITLE).performClick();
		Activity reader = Launcher.launch(nextStarted());
		assertEquals(ReaderActivity.class, reader.getClass());
		assertTrue(Launcher.visibleText(reader).toString().contains("This little book follows a river"));
	}

	@Test
	public void organiseTheLibrary() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(RIVERS);
		Launcher.installBook(GARDEN);
		options(home, R.id.book_list_show_mode_list, R.id.book_list_order_by_user);
		assertEquals(LinearLayoutManager.class, books(home).getLayoutManager().getClass());
		// The user order of two fresh books is not fixed, so the test takes whichever order
		// appears and only then drags.
		assertTrue(await(() -> before(home, RIVERS_TITLE, GARDEN_TITLE) || before(home, GARDEN_TITLE, RIVERS_TITLE)));
		String first = before(home, RIVERS_TITLE, GARDEN_TITLE) ? RIVERS_TITLE : GARDEN_TITLE;
		String second = first.equals(RIVERS_TITLE) ? GARDEN_TITLE : RIVERS_TITLE;

		// drag the first by its handle below the second; the order stays when the list is built anew
		dragDown(home, first);
		// Switching to another show mode rebuilds the list, so the order seen afterwards comes
		// from what was stored and not from the dragged views.
		options(home, R.id.book_list_show_mode_list_thin, R.id.book_list_order_by_user);
		assertTrue(await(() -> before(home, second, first)));
		// by download: the book added last comes first
		options(home, R.id.book_list_show_mode_grid, R.id.book_list_order_by_download);
		assertTrue(books(home).getLayoutManager() instanceof GridLayoutManager);
		// Database ids stand for the order of addition here: the higher id is the book added last,
		// and that book must be listed first.
		boolean gardenLast = DatabaseHelper.getDefaultInstance().getBookByNumber("1002").id > DatabaseHelper.getDefaultInstance().getBookByNumber("1001").id;
		assertTrue(await(() -> gardenLast ? before(home, GARDEN_TITLE, RIVERS_TITLE) : before(home, RIVERS_TITLE, GARDEN_TITLE)));

		popup(home, RIVERS_TITLE, R.id.share);
		// The share item starts a chooser; the share intent itself is the chooser's EXTRA_INTENT.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("The Little Book of Rivers\nSample Press - 2024\nDownload link: http://library.example/book/1001"));
		// The popup is opened again on the same row after the share; each popup call finds its
		// menu by item id.
		popup(home, RIVERS_TITLE, R.id.detail);
		Activity details = Launcher.launch(nextStarted());
		assertTrue(Launcher.visibleText(details).contains("Sample Press"));

		// select both books (a long press, then a tap) and delete them
		book(home, GARDEN_TITLE).performLongClick();
		book(home, RIVERS_TITLE).performClick();
		home.findViewById(R.id.menu_remove).performClick();
		// Removal asks for confirmation in an alert dialog, and only its positive button deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.settle();
		assertTrue(await(() -> !Launcher.visibleText(home).contains(RIVERS_TITLE) && !Launcher.visibleText(home).contains(GARDEN_TITLE)));
		// Deleting removes both the database rows and the book's folder under the install path.
		assertNull(DatabaseHelper.getDefaultInstance().getBookByNumber("1001"));
		assertNull(DatabaseHelper.getDefaultInstance().getBookByNumber("1002"));
		assertFalse(new File(AppConfig.getInstallPath(), "1001").exists());
	}

	// opens the drawer with its button and picks an item
	static void drawer(Activity activity, int item) throws Exception {
		// The nav_home button opens the drawer, and frames let its opening animation run before
		// the menu is used.
		activity.findViewById(R.id.nav_home).performClick();
		frames(activity);
		((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		frames(activity);
		// Drawer items often start activities or dialogs; settle lets their work finish before the
		// caller reads nextStarted or the latest dialog.
		Launcher.settle();
	}

	@Test
	public void favouriteABookAndSeeItInTheFavourites() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(RIVERS);
		Launcher.installBook(GARDEN);
		assertTrue(await(() -> Launcher.visibleText(home).contains(GARDEN_TITLE)));
		options(home, R.id.book_list_show_mode_list, R.id.book_list_order_by_user);
		// Both books are favourited from the library in list mode, so both rows are on screen as
		// list rows.
		popup(home, GARDEN_TITLE, R.id.favorite);
		popup(home, RIVERS_TITLE, R.id.favorite);
		drawer(home, R.id.menu_favorites);
		Activity favourites = Launcher.launch(nextStarted());
		assertTrue(await(() -> Launcher.visibleText(favourites).contains(GARDEN_TITLE)));
		assertTrue(Launcher.visibleText(favourites).contains("Favourites"));

		// in the user's order, as in the library; a drag there stays when the favourites are opened again
		String first = before(home, RIVERS_TITLE, GARDEN_TITLE) ? RIVERS_TITLE : GARDEN_TITLE;
		String second = first.equals(RIVERS_TITLE) ? GARDEN_TITLE : RIVERS_TITLE;
		assertTrue(before(favourites, first, second));
		// Reopening favourites from the home drawer creates a new activity, which shows what the
		// drag stored.
		dragDown(favourites, first);
		drawer(home, R.id.menu_favorites);
		Activity again = Launcher.launch(nextStarted());
		assertTrue(await(() -> before(again, second, first)));

		// Taking a book out of favourites from the favourites screen removes its row there.
		popup(favourites, GARDEN_TITLE, R.id.favorite);
		assertTrue(await(() -> !Launcher.visibleText(favourites).contains(GARDEN_TITLE)));
	}

	// a preference by its key, or its title where it has none
	static void clickPreference(PreferenceActivity activity, String key) {
		// Works on the PreferenceActivity's own ListView, so only preferences on the current
		// screen can be clicked.
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// A preference with no title gives the text "null" through String.valueOf, and that
			// never matches a real key.
			if (item instanceof Preference && (key.equals(((Preference) item).getKey()) || key.equals(String.valueOf(((Preference) item).getTitle())))) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	// a button of the settings' footer (below the list)
	static View footerButton(PreferenceActivity activity, int id) {
		ListView list = activity.getListView();
		// The footer is taken to be the adapter's last entry; getView with no view to reuse builds
		// a fresh footer row, and clicks on its buttons reach their listeners.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(id);
	}

	@Test
	public void changeSettingsAndMoveBooksInFromAFolder() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(RIVERS);
		drawer(home, R.id.menu_settings);
		PrefActivity prefs = (PrefActivity) Launcher.launch(nextStarted());
		clickPreference(prefs, "show_page_number");
		// Clicking the checkbox preference flips it, and the change reaches AppConfig at once.
		assertFalse(AppConfig.showPageNumber);
		clickPreference(prefs, "UseSdcard");
		assertEquals("No memory card was found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The default passed to getBoolean is true, so reading false means false was stored after
		// the refusal.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(prefs).getBoolean("UseSdcard", true));

		// the reader's own colours, typed in the settings, are its last colour mode
		clickPreference(prefs, prefs.getString(R.string.pref_custom_color));
		// The custom colour preference opens its own PreferenceActivity, found by its title string
		// and not by a key.
		PreferenceActivity colours = (PreferenceActivity) Launcher.launch(nextStarted());
		clickPreference(colours, "custom_background_color");
		((EditTextPreference) colours.findPreference("custom_background_color")).getEditText().setText("#102030");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		book(home, RIVERS_TITLE).performClick();
		ReaderActivity reader = (ReaderActivity) Launcher.launch(nextStarted());
		shadowOf(reader).clickMenuItem(R.id.reader_menu_text_settings);
		((ViewGroup) reader.findViewById(R.id.reader_color_modes)).getChildAt(9).performClick();
		// The typed #102030 is read as an opaque colour, so the background's ARGB value carries an
		// FF alpha in front.
		assertEquals(0xFF102030, ((ColorDrawable) reader.listView.getBackground()).getColor());

		// the book's folder was put aside (an older copy of the library): move it back in through a folder picker
		File aside = new File(Environment.getExternalStorageDirectory(), "old-library/rivers");
		// Moves the installed book's folder out of the install path, while its database entry
		// still points at the old path.
		FileUtils.moveDirectory(new File(AppConfig.getInstallPath(), "1001"), aside);
		footerButton(prefs, R.id.button2).performClick();
		// The footer button asks for a folder through startActivityForResult; the request is taken
		// and run as a normal activity.
		ShadowActivity.IntentForResult pick = shadowOf(prefs).getNextStartedActivityForResult();
		Activity picker = Launcher.launch(pick.intent);
		Launcher.settle();
		folder(picker, "old-library").performClick();
		Launcher.settle();
		picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_button_ok).performClick();
		// Robolectric does not carry results back on its own, so the picker's result code and
		// intent are handed to the settings screen by hand.
		shadowOf(prefs).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		File moved = new File(AppConfig.getInstallPath(), "rivers");
		// The book comes back under its folder's own name, rivers, not under its number, and the
		// database path follows the move.
		assertTrue(await(() -> moved.getAbsolutePath().equals(DatabaseHelper.getDefaultInstance().getBookByNumber("1001").getDirPath())));
		assertTrue(new File(moved, "out.xml").exists());
		assertFalse(aside.exists());
	}

	// the row of a folder in the file picker
	private static View folder(Activity picker, String name) {
		// The file picker lists folders in a RecyclerView under android.R.id.list, with each name
		// in android.R.id.text1.
		RecyclerView list = (RecyclerView) picker.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(android.R.id.text1);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists everything visible so a wrong folder listing can be seen.
		throw new AssertionError("no folder " + name + " in " + Launcher.visibleText(picker));
	}

	@Test
	public void changeTheLanguageAndTheHomeScreenRestartsInIt() throws Exception {
		Activity home = Launcher.start();
		drawer(home, R.id.menu_settings);
		// Instrumentation drives the pause and the resume of the home screen the way the system
		// would around the settings screen.
		Instrumentation device = new Instrumentation();
		device.callActivityOnPause(home);
		PrefActivity prefs = (PrefActivity) Launcher.launch(nextStarted());
		clickPreference(prefs, "lang");
		frames(prefs);
		ListView languages = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The dialog's second language row is clicked with its view, position 1 and id 1.
		languages.performItemClick(languages.getChildAt(1), 1, 1);
		frames(prefs);
		assertEquals("فارسی", prefs.findPreference("lang").getSummary());
		prefs.finish();
		device.callActivityOnResume(home);
		// On resume after a language change, the home screen finishes and starts itself again, and
		// the new instance is checked for its locale.
		assertTrue(home.isFinishing());
		Activity restarted = Launcher.launch(nextStarted());
		assertEquals(BooksActivity.class, restarted.getClass());
		assertEquals("fa", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void helpAboutChangelogSupportAndShareTheApp() throws Exception {
		Activity home = Launcher.start();
		// help: the English help book (12438) is not in the network library the app fetches first, so the app offers
		// the store app that holds it; that app (and its store) is not here: the job ends at the store's page
		drawer(home, R.id.menu_help);
		// Help asks first in one dialog and then offers the store in a second one, each confirmed
		// with its positive button.
		MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
		ask.getActionButton(DialogAction.POSITIVE).performClick();
		Launcher.settle();
		MaterialDialog store = (MaterialDialog) ShadowDialog.getLatestDialog();
		store.getActionButton(DialogAction.POSITIVE).performClick();
		// Only the intent's data is checked, since no app here can handle it.
		assertEquals("market://details?id=ir.valrovo.reader", nextStarted().getDataString());

		drawer(home, R.id.menu_about);
		Activity about = Launcher.launch(nextStarted());
		assertTrue(Launcher.visibleText(about).contains("Reader 1.0"));

		drawer(home, R.id.last_changes);
		// The changelog is an alert dialog holding a WebView, found by searching its window's view
		// tree.
		WebView changes = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(changes).getLastLoadDataWithBaseURL().data.contains("<h4>Version 1.0</h4>"));

		drawer(home, R.id.menu_support);
		Activity support = Launcher.launch(nextStarted());
		// Sending with an empty text shows a toast and keeps the screen open.
		support.findViewById(R.id.send).performClick();
		assertEquals("Write your message to support", ShadowToast.getTextOfLatestToast());
		((EditText) support.findViewById(R.id.text)).setText("The search does not find hyphenated words.");
		support.findViewById(R.id.send).performClick();
		// Sending completes later; success finishes the support screen and shows a toast.
		assertTrue(await(support::isFinishing));
		assertEquals("Your message was sent. Thank you.", ShadowToast.getTextOfLatestToast());

		drawer(home, R.id.menu_send_itself);
		// The app shares its own package file through a chooser; the inner intent carries it.
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri app = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", app.getScheme());
		// The stream is a content URI, not a file URI, whose path ends with the installed
		// package's path, and read permission is granted with it.
		assertTrue(app.getPath().endsWith(home.getApplicationInfo().sourceDir));
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// A depth-first search in child order; the root itself is checked first and the first
		// match ends the search.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing in the tree is of the type, so callers get null instead of an
		// exception.
		return null;
	}

	@Test
	public void installTheBookPackagesOfTheDownloadsFolder() throws Exception {
		Activity home = Launcher.start();
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		// The package is fetched from the sample library's address and put where the install item
		// looks for packages.
		try (InputStream in = new URL("http://library.example/files/1002.ghm").openStream()) {
			Files.copy(in, new File(downloads, "1002.ghm").toPath());
		}
		drawer(home, R.id.install);
		// The toast counts packages installed out of packages found, here one out of one.
		assertTrue(await(() -> "1 of 1 books installed.".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(await(() -> Launcher.visibleText(home).contains(GARDEN_TITLE)));
	}
}
