package com.valrovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.account.LogEntry;
import com.valrovo.account.UserSession;
import com.valrovo.dics.InstalledDictionary;
import com.valrovo.dics.DictionaryDao;
import com.valrovo.dics.DictionaryLoader;
import com.valrovo.note.Label;
import com.valrovo.note.LabelDao;
import com.valrovo.note.Note;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.database.HighlightEntry;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.engine.reader.FavBookEntry;
import com.valrovo.reader.gui.view.AdActivity;
import com.valrovo.search.OnlineSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that go through the network: online search, dictionaries, account, sync, messages, advert, logs. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

	@Test
	public void onlineFullTextSearchOfTheWholeLibrary() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1001);
		Activity results = Launcher.launch(searchMeanderInRivers(home));
		assertEquals(OnlineSearchActivity.class, results.getClass());
		RecyclerView list = waitFor(results, R.id.recyclerView, 1);
		View row = list.getChildAt(0);
		assertEquals("The Little Book of Rivers page 2", ((TextView) row.findViewById(R.id.book_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textView)).getText().toString().contains("meander"));

		// the page read online: its HTML, asked for with the checksum over TLS (plain HTTP down), goes into the WebView
		// with the marking script, which scrolls to the first mark
		unreachable("http");
		row.findViewById(R.id.read_content).performClick();
		Launcher.settle();
		String html = loadedPage(results);
		// The server comes back only after the page has loaded. That way the page can only have
		// arrived over TLS; calling this earlier would let a plain HTTP request succeed.
		Launcher.server();
		assertTrue(html, html.contains("meander") && html.contains("mark.min.js") && html.contains("instance.mark('meander"));
		assertTrue(html, html.contains("getElementsByTagName('mark')[0].scrollIntoView()"));
		// the page's script (Mark) runs in the WebView, which does not run scripts here: the job stops there

		// back to the results; a tap on the row opens the installed book in the reader at that page
		results.onBackPressed();
		Launcher.settle();
		// The same list is reused after coming back from the page.
		list.getChildAt(0).performClick();
		Intent reader = next();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		// The page is passed as a string, matching "page 2" in the row's title.
		assertEquals("2", reader.getStringExtra("gotoPage"));
	}

	@Test
	public void lookUpAWordInOfflineDictionaries() throws Exception {
		Activity home = Launcher.start();
		installDictionary(1);
		tab(home, 1);
		((TextView) home.findViewById(R.id.input)).setText("river");
		// Advances the main looper 400 ms, so work the input posts with a delay of up to that
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitUntil("the meaning of river is shown", () -> shown(home).contains("river: رود، رودخانه"));
		assertTrue(shown(home).contains("Rivers English-Persian"));
	}

	@Test
	public void downloadInstallAndManageDictionaries() throws Exception {
		Activity home = Launcher.start();
		tab(home, 1);
		home.findViewById(R.id.menu_settings).performClick();
		// the server's list, over TLS (plain HTTP down): this build is library 1, which also sees the private dictionary
		unreachable("http");
		Activity page = Launcher.launch(next());
		ListView list = page.findViewById(R.id.listView);
		waitUntil("the server's dictionaries are listed", () -> row(list, "Rivers English-Persian") != null && row(list, "Garden Persian-English") != null);
		// Restored only after the list has arrived, so the list came over TLS. The download below
		// may then use either scheme.
		Launcher.server();
		row(list, "Rivers English-Persian").findViewById(R.id.download).performClick();
		waitUntil("the dictionary is installed", () -> row(list, "Rivers English-Persian").findViewById(R.id.switchView).isShown());
		View rivers = row(list, "Rivers English-Persian");
		assertTrue(((SwitchCompat) rivers.findViewById(R.id.switchView)).isChecked());
		assertEquals("#English   #Sample", ((TextView) rivers.findViewById(R.id.tags)).getText().toString());
		InstalledDictionary installed = DictionaryDao.getDictionaryById(1);
		assertTrue(installed.active && new File(installed.dbPath).isFile());

		// off and on again with a tap on the row
		rivers.performClick();
		Launcher.settle();
		assertFalse(((SwitchCompat) row(list, "Rivers English-Persian").findViewById(R.id.switchView)).isChecked());
		assertFalse(DictionaryDao.getDictionaryById(1).active);

		// a tag of one's own: the tags, "new", its name
		row(list, "Rivers English-Persian").findViewById(R.id.tags).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
		MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
		name.getInputEditText().setText("Water");
		name.getActionButton(DialogAction.POSITIVE).performClick();
		waitUntil("the new tag is shown", () -> ((TextView) row(list, "Rivers English-Persian").findViewById(R.id.tags)).getText().toString().contains("#Water"));

		// delete, from the row's menu
		View more = row(list, "Rivers English-Persian").findViewById(R.id.more);
		more.performClick();
		// The row's PopupMenu is read from the view tag keyed by R.id.more.
		MenuBuilder menu = (MenuBuilder) ((PopupMenu) row(list, "Rivers English-Persian").getTag(R.id.more)).getMenu();
		menu.performItemAction(menu.findItem(R.id.delete), 0);
		waitUntil("the dictionary is deleted", () -> DictionaryDao.getDictionaryById(1) == null && row(list, "Rivers English-Persian") != null
				&& row(list, "Rivers English-Persian").findViewById(R.id.download).isShown());
		// The path was taken before deletion; the dictionary's file is gone with it.
		assertFalse(new File(installed.dbPath).exists());
	}

	@Test
	public void signUpSetInfoSignOutForgotPasswordAndSignIn() throws Exception {
		Activity home = Launcher.start();
		Activity account = openAccount(home);
		click(account, R.id.sign_in_sign_out_switch);
		// Google: with no Play services here the library says so, and its sign-in activity, finding no Play services to
		// hand over to (a device resolves only installed activities), answers a failure: the page stays, signed out
		assertTrue(dialog("Google Play services").isShowing());
		click(account, R.id.by_google);
		Intent google = shadowOf(account).getNextStartedActivityForResult().intent;
		// Intents are resolved only while the hub runs, so its hand-over to Play services fails as
		// it would on a device. The check is turned off again so the test's later starts are not
		// resolved.
		shadowOf(app()).checkActivities(true);
		Activity hub = Launcher.launch(google);
		shadowOf(app()).checkActivities(false);
		assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", hub.getClass().getName());
		assertTrue(hub.isFinishing());
		// The hub's result goes back to the account page as its activity result, just as a real
		// return would deliver it.
		shadowOf(account).receiveResult(google, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
		assertFalse(new UserSession(app()).isLoggedIn());
		assertTrue(top(account, R.id.sign_up).isShown());

		type(account, R.id.email, "new.reader@example.com");
		type(account, R.id.password, "river");
		// the address and the password go over TLS alone: plain HTTP down, the sign-up goes through
		unreachable("http");
		click(account, R.id.sign_up);
		waitUntil("the user info page is shown", () -> top(account, R.id.next) != null && top(account, R.id.next).isShown());
		// Restored after the sign-up has gone through. The info form that follows may then use
		// either scheme.
		Launcher.server();
		type(account, R.id.name, "New Reader");
		type(account, R.id.phone, "0912");
		type(account, R.id.school, "Master's degree");
		click(account, R.id.next);
		waitUntil("the info is saved", account::isFinishing);
		assertTrue(new UserSession(app()).isLoggedIn());

		// signed in, the drawer's header opens the info page with its sign-out
		Activity info = openAccount(home);
		assertEquals("New Reader", ((TextView) top(info, R.id.name)).getText().toString());
		click(info, R.id.sign_out);
		// The positive button confirms the sign-out, which deletes the local data.
		dialog(R.string.sigout_delete_all_info_alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.settle();
		assertTrue(info.isFinishing());
		assertFalse(new UserSession(app()).isLoggedIn());

		Activity signIn = openAccount(home);
		type(signIn, R.id.email, "new.reader@example.com");
		// The reset goes to the address in the email field, so the address is typed first.
		click(signIn, R.id.forgot_password);
		waitUntil("the reset is asked for", () -> Launcher.server().getPasswordResets().contains("new.reader@example.com"));
		waitUntil("the reset is confirmed", () -> app().getString(R.string.change_pass_link_send).equals(ShadowToast.getTextOfLatestToast()));
		type(signIn, R.id.password, "river");
		click(signIn, R.id.sign_in);
		waitUntil("signed in", signIn::isFinishing);
		UserSession session = new UserSession(app());
		assertTrue(session.isLoggedIn());
		assertEquals("New Reader", session.userName);
		assertEquals("0912", session.phone);
	}

	@Test
	public void syncNotesHighlightsBooksFavouritesSearchesAndLabels() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1001);
		Launcher.installBook(1002);
		Launcher.server().addAccount("sync@example.com", "secret", "Sync Reader");
		signIn(home, "sync@example.com", "secret");
		Label label = new Label();
		label.name = "Rivers";
		int labelId = LabelDao.saveLabel(label);
		Note.insertNote("Springs", app(), "<p>Where rivers begin</p>", labelId);
		DatabaseHelper db = DatabaseHelper.getDefaultInstance();
		long book = db.getBookIdIfExists("1001");
		// The book id is narrowed to int for the entry.
		db.addHighlight(new HighlightEntry((int) book, 3, 9, 2, 1, "a river", "Introduction", "my note", "1", ""), true);
		new FavBookEntry(book, db.getBookIdIfExists("1002")).save(app());
		db.saveLastSearch("meander");

		menu(home, R.id.menu_sync);
		// One entry per sync type 0 to 6, so the array length must match the loop bound. An empty
		// entry matches any row, so those types only need at least one row.
		String[] expected = { "a river", "Springs", "", "1001", "meander", "Rivers", "" };
		for (int table = 0; table <= 6; table++) {
			// The lambda needs an effectively final copy of the loop variable.
			int type = table;
			// The message is built once, before waiting, so a failure shows the rows as they were
			// at the start.
			waitUntil("table " + type + " reaches the server: " + Launcher.server().getSyncRows("sync@example.com", type), () -> {
				List<String> rows = Launcher.server().getSyncRows("sync@example.com", type);
				return !rows.isEmpty() && String.join(";", rows).contains(expected[type]);
			});
		}

		// signed out, the synced rows leave this device; signed in again, they come back from the server
		Activity info = openAccount(home);
		click(info, R.id.sign_out);
		dialog(R.string.sigout_delete_all_info_alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.settle();
		// Counts are never negative, so a sum of zero means every table is empty.
		assertEquals(0, count("notes") + count("labels") + count("highlight") + count("last_search") + count("fav_books"));
		signIn(home, "sync@example.com", "secret");
		waitUntil("the rows come back", () -> count("notes") == 1 && count("labels") == 1 && count("notes_labels") == 1 && count("highlight") == 1
				&& count("last_search") == 1 && count("fav_books") == 1);
		assertEquals("Springs", DatabaseUtils.stringForQuery(db.getDatabase(), "select title from notes", null));
		// The highlight comes back pointing at the same local book id it had before sign-out.
		assertEquals(book, DatabaseUtils.longForQuery(db.getDatabase(), "select book_id from highlight", null));
	}

	@Test
	public void messagesInboxAndUnreadBadge() throws Exception {
		// how messages reach the table is not in the code: the test writes two there
		Launcher.host();
		SQLiteDatabase db = DatabaseHelper.getInstance(app()).getDatabase();
		// The rows go in before the home starts, so its badge counts both.
		db.execSQL("insert into messages (date, subject, body) values (1, 'Welcome', '<p>Welcome to the library</p>')");
		db.execSQL("insert into messages (date, subject, body) values (2, 'New books', '<p>Two new books</p>')");
		Activity home = Launcher.start();
		waitUntil("the badge is shown", () -> home.findViewById(R.id.mail_count) != null && home.findViewById(R.id.mail_count).isShown());
		assertEquals("2", ((TextView) home.findViewById(R.id.mail_count)).getText().toString());
		((View) home.findViewById(R.id.mail_count).getParent()).performClick();
		Activity inbox = Launcher.launch(next());
		assertEquals(app().getString(R.string.nav_inbox) + " (2)", inbox.getTitle().toString());
		ListView list = inbox.findViewById(R.id.listView);
		// The row with date 2 is listed first, so newer messages come first.
		assertEquals("New books", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		assertEquals("Two new books", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().trim());
		// Reading one message drops the title's count from 2 to 1.
		assertEquals(app().getString(R.string.nav_inbox) + " (1)", inbox.getTitle().toString());
	}

	@Test
	public void advertBeforeABook() throws Exception {
		// the settings fetched at the app's start name the server's adverts: 1002 has one, 1001 none
		Activity home = ReaderJobsTest.startWith(1001, 1002);
		ReaderJobsTest.openBook(home, ReaderJobsTest.RIVERS);
		// Book 1001 has no advert, so nothing is started.
		assertNull(shadowOf(app()).getNextStartedActivity());
		ReaderJobsTest.openBook(home, ReaderJobsTest.GARDEN);
		// A one-slot array lets the lambda store the intent. getNextStartedActivity removes the
		// intent, so it must be kept the first time it is seen.
		Intent[] started = new Intent[1];
		waitUntil("the advert is shown", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		Activity ad = Launcher.launch(started[0]);
		assertEquals(AdActivity.class, ad.getClass());
		assertTrue(started[0].getStringExtra("data").contains("The Small Garden in print"));
		TextView countdown = ad.findViewById(R.id.text);
		assertEquals("5", countdown.getText().toString());
		ad.onBackPressed();
		// While the countdown runs, back does not close the advert.
		assertFalse(ad.isFinishing());
		// Five seconds of looper time take the countdown from 5 to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(app().getString(R.string.ad_close), countdown.getText().toString());
		ad.onBackPressed();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void backgroundLogUpload() throws Exception {
		Launcher.start();
		LogEntry.logEvent(1001, 3, "opened the book", app());
		// the logs go up when the app starts: the next start
		app().onCreate();
		waitUntil("the log reaches the server", () -> String.join("", Launcher.server().getLogs()).contains("opened the book"));
		assertTrue(String.join("", Launcher.server().getLogs()).contains("\"bookNumber\":1001"));
		// The local row is removed only once it has been sent.
		waitUntil("the sent log is removed", () -> count("logs") == 0);
	}

	// ---- helpers of these tests ----

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Unlike Supplier, a condition may throw checked exceptions, such as database or I/O errors.
	 */
	interface Condition {
		boolean holds() throws Exception;
	}

	// time passes as it waits: what is posted with a delay (FileDownloader's messages, the action bar's menu) runs
	static void waitUntil(String what, Condition condition) throws Exception {
		// At most 60 rounds of 100 ms, about 6 s of looper time. The condition is checked before
		// any time passes, so one that already holds returns at once. An exception thrown by the
		// condition ends the wait instead of being retried.
		for (int i = 0; i < 60; i++) {
			if (condition.holds()) {
				return;
			}
			Launcher.settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError("never: " + what);
	}

	static String shown(Activity activity) {
		return String.join("\n", Launcher.visibleText(activity));
	}

	static int count(String table) {
		return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getDefaultInstance().getDatabase(), table);
	}

	/** The view of the id in the newest fragment of the activity that has one. */
	static View top(Activity activity, int id) {
		List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
		// Newest fragment first, so a page pushed over another wins when both hold the id. The
		// activity's own views come last and may give null.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			View root = fragments.get(i).getView();
			if (root != null && root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return activity.findViewById(id);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) top(activity, id)).setText(text);
	}

	static void click(Activity activity, int id) throws InterruptedException {
		top(activity, id).performClick();
		Launcher.settle();
	}

	/** Points the JVM's proxy of this scheme at a port where nothing listens: that part of the network is down until Launcher.server(). */
	static void unreachable(String scheme) throws IOException {
		// Port 0 asks the system for any free port. The socket closes when the try block ends, so
		// the port is left with nothing listening and connections sent to it fail, unless another
		// process takes the port in the meantime.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty(scheme + ".proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	/** The drawer's header: the sign-in page, or the account's info page when signed in. */
	static Activity openAccount(Activity home) throws Exception {
		home.findViewById(R.id.nav_home).performClick();
		((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.relativeLayout1).performClick();
		return Launcher.launch(next());
	}

	static void signIn(Activity home, String mail, String password) throws Exception {
		Activity account = openAccount(home);
		type(account, R.id.email, mail);
		type(account, R.id.password, password);
		click(account, R.id.sign_in);
		waitUntil("signed in", account::isFinishing);
	}

	/** An item of the drawer's menu, as a tap on it. */
	static void menu(Activity home, int item) throws InterruptedException {
		home.findViewById(R.id.nav_home).performClick();
		MenuBuilder menu = (MenuBuilder) ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
		menu.performItemAction(menu.findItem(item), 0);
		Launcher.settle();
	}

	/** Installs a dictionary of the server as DictionaryDownloadListener does once its package is downloaded. */
	static void installDictionary(int id) throws Exception {
		File file = new File(app().getCacheDir(), id + ".7z");
		try (InputStream in = new URL("http://www.dictionary-library.example/api/Dictionary/files/" + id + ".7z").openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		DictionaryLoader.installDictionary(file.getPath()).subscribe();
		waitUntil("dictionary " + id + " is installed", () -> DictionaryDao.getDictionaryById(id) != null);
	}

	/** The alert dialog shown with this message. */
	static AlertDialog dialog(int message) {
		return dialog(app().getString(message));
	}

	/** The alert dialog shown whose message has this text. */
	static AlertDialog dialog(String message) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest dialog first. The match is by containment, so the text may be part of a longer
		// message.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			TextView text = dialogs.get(i).findViewById(android.R.id.message);
			if (dialogs.get(i) instanceof AlertDialog && text != null && text.getText().toString().contains(message)) {
				return (AlertDialog) dialogs.get(i);
			}
		}
		throw new AssertionError("no dialog says " + message);
	}

	/** The row of the list whose title starts with the text. */
	static View row(ListView list, String title) {
		// Only rows currently laid out are searched, so a row scrolled off gives null. Matching on
		// the start of the title lets a title carry more after the name.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = list.getChildAt(i).findViewById(R.id.title);
			if (view != null && view.getText().toString().startsWith(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static void tab(Activity home, int index) throws InterruptedException {
		((ViewGroup) home.findViewById(R.id.bottom_navigation_container)).getChildAt(index).performClick();
		Launcher.settle();
	}

	static Intent next() {
		// Removes the intent from the queue, so each started activity is returned once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return intent;
	}

	/** The RecyclerView of the id once it shows at least count rows. */
	static RecyclerView waitFor(Activity activity, int id, int count) throws InterruptedException {
		RecyclerView list = null;
		// Up to 40 settles, with no looper time advanced in between.
		for (int i = 0; i < 40; i++) {
			Launcher.settle();
			list = activity.findViewById(id);
			if (list != null && list.getChildCount() >= count) {
				return list;
			}
		}
		throw new AssertionError("the list shows " + (list == null ? "nothing" : list.getChildCount() + " rows") + ": " + Launcher.visibleText(activity));
	}

	/** The online search tab's form sent as a person fills it, two filters: the text has "meander", the book's title "rivers". */
	static Intent searchMeanderInRivers(Activity home) throws InterruptedException {
		tab(home, 4);
		ViewGroup form = (ViewGroup) top(home, R.id.linearLayout);
		((EditText) form.getChildAt(0).findViewById(R.id.editText)).setText("meander");
		// Adds a second filter row at index 1. Its spinner and text are set next.
		form.getChildAt(0).findViewById(R.id.add).performClick();
		((Spinner) form.getChildAt(1).findViewById(R.id.online_search_filter)).setSelection(1);
		((EditText) form.getChildAt(1).findViewById(R.id.editText)).setText("rivers");
		top(home, R.id.search_layout).performClick();
		return next();
	}

	/** The HTML that the shown WebView of the activity was given, once it was given one. */
	static String loadedPage(Activity activity) throws InterruptedException {
		WebView page = null;
		// Stops after 20 settles or once a shown WebView has been given data.
		for (int i = 0; i < 20 && (page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null); i++) {
			Launcher.settle();
			page = visibleWebView(activity.getWindow().getDecorView());
		}
		assertNotNull(page);
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	static WebView visibleWebView(View view) {
		// isShown needs every ancestor visible, so hidden WebViews are skipped. The search is
		// depth-first, and the first match in child order wins.
		if (view instanceof WebView && view.isShown()) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = visibleWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
