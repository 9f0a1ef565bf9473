/*
 * Robolectric tests of the rules beneath the app's network features: how sync versions rows and
 * maps ids, the session and login checks, the dictionary search filters, the per-library
 * dictionary list and the account forms' input checks. Each test starts the app through Launcher
 * and drives its views with helpers imported statically from OnlineJobsTest. It then checks the
 * local database, the shown text, toasts and dialogs, or the rows the test server holds. A second
 * device of the same account is played by sending requests straight to the server with post, so
 * the app only learns of those changes on its next sync. A network failure comes from pointing a
 * scheme's proxy at a dead port, and Launcher.server() brings the network back before the test
 * ends.
 */
package com.valrovo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkDispatcher;
import com.valrovo.account.UserSession;
import com.valrovo.dics.DictionaryActivity;
import com.valrovo.note.Note;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.gui.AccountFragment;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.search.OnlineSearchActivity;
import com.valrovo.user_v2.NoActionbarFragmentContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static com.valrovo.OnlineJobsTest.app;
import static com.valrovo.OnlineJobsTest.click;
import static com.valrovo.OnlineJobsTest.dialog;
import static com.valrovo.OnlineJobsTest.installDictionary;
import static com.valrovo.OnlineJobsTest.loadedPage;
import static com.valrovo.OnlineJobsTest.menu;
import static com.valrovo.OnlineJobsTest.next;
import static com.valrovo.OnlineJobsTest.openAccount;
import static com.valrovo.OnlineJobsTest.row;
import static com.valrovo.OnlineJobsTest.searchMeanderInRivers;
import static com.valrovo.OnlineJobsTest.shown;
import static com.valrovo.OnlineJobsTest.signIn;
import static com.valrovo.OnlineJobsTest.tab;
import static com.valrovo.OnlineJobsTest.top;
import static com.valrovo.OnlineJobsTest.type;
import static com.valrovo.OnlineJobsTest.unreachable;
import static com.valrovo.OnlineJobsTest.waitFor;
import static com.valrovo.OnlineJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the online jobs: sync's versions, the login gate, the dictionary search, the forms' checks. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRulesTest {
	/**
	 * Base address of the sync service; each commit below appends "Commit". The rows sent there
	 * are positional string lists in the server's column order.
	 */
	private static final String SYNC = "https://users.sync-service.example/api/sync/";

	/**
	 * One note is followed through a local insert, a local edit, an add and delete from a second
	 * device, and a local delete, checking the server and the local tables after each step.
	 */
	@Test
	public void syncTakesOnlyNewerRowsMapsNewIdsAndPassesDeletionsBothWays() throws Exception {
		Activity home = Launcher.start();
		Launcher.server().addAccount("rules@example.com", "secret", "Rules");
		signIn(home, "rules@example.com", "secret");
		// No sync is asked for here: a note inserted while signed in reaches the server within
		// waitUntil's polling.
		long delta = Note.insertNote("Delta", app(), "<p>Low land</p>", 0);
		waitUntil("the note reaches the server", () -> Launcher.server().getSyncRows("rules@example.com", 1).size() == 1);
		// The server id is read from the versions table, so a positive value means the local row
		// is now mapped to its server row.
		waitUntil("the note gets its server id", () -> serverId(delta) > 0);
		// The count is taken after the first sync, so the baseline already includes whatever
		// dispatcher threads the shared queue started.
		long threads = volleyThreads();

		// edited here: the next sync brings back no older copy (only rows newer than this device's version come), and
		// the edit goes up under the server id, not as a second row
		Note.updateNote(delta, "<p>Low land by the sea</p>", app(), "Delta");
		waitUntil("the edit reaches the server", () -> String.join("", Launcher.server().getSyncRows("rules@example.com", 1)).contains("by the sea"));
		// Still one row: the edit replaced the server row under its mapped id instead of adding a
		// second one.
		assertEquals(1, Launcher.server().getSyncRows("rules@example.com", 1).size());
		// The local body keeps the edit, so the sync did not overwrite it with the server's older
		// copy.
		assertEquals("<p>Low land by the sea</p>", DatabaseUtils.stringForQuery(db(), "select body from notes where _id = " + delta, null));

		// another device of the account adds a note, then deletes it: each change comes here with the next sync
		String other = post("http://users.library.example/api/register/SignIn", "{mail: 'rules@example.com', password: 'secret', device: 'tablet'}")
				.getString("session");
		JSONObject added = post(SYNC + "Commit", "{clientVersion: 0, tableType: 1, session: '" + other
				+ "', rows: [['1', '1', null, '-1', '1', '1', 'Estuary', '<p>The wide mouth</p>', '9']]}");
		// newIds holds pairs; the second value of the first pair is the server id of Estuary,
		// which the deletion commit below names.
		int estuary = added.getJSONArray("newIds").getJSONArray(0).getInt(1);
		// The change came from another device, so only an explicit sync from the drawer brings it
		// here.
		menu(home, R.id.menu_sync);
		waitUntil("the other device's note arrives", () -> count("select count(*) from notes where title = 'Estuary'") == 1);
		// This commit sends a row naming Estuary's server id, the deletion that the next sync must
		// apply here.
		post(SYNC + "Commit", "{clientVersion: 0, tableType: 1, session: '" + other + "', rows: [['2', '1', null, '" + estuary + "']]}");
		menu(home, R.id.menu_sync);
		waitUntil("its deletion arrives", () -> count("select count(*) from notes where title = 'Estuary'") == 0);
		// the syncs ask through the app's one request queue, starting no threads of their own
		assertEquals(threads, volleyThreads());

		// deleted here: the server drops the row
		Note.deleteNote(delta, app());
		// The empty server table shows that the local delete went up as a deletion rather than
		// being left behind.
		waitUntil("the deletion reaches the server", () -> Launcher.server().getSyncRows("rules@example.com", 1).isEmpty());
	}

	/**
	 * A book committed by another device with no order must get a positive user_order here, and a
	 * later sync must send that order back.
	 */
	@Test
	public void aBookOfAnotherDeviceWithoutAnOrderGetsOneThatGoesBackToTheServer() throws Exception {
		Activity home = Launcher.start();
		Launcher.server().addAccount("order@example.com", "secret", "Order");
		signIn(home, "order@example.com", "secret");
		String other = post("http://users.library.example/api/register/SignIn", "{mail: 'order@example.com', password: 'secret', device: 'tablet'}")
				.getString("session");
		// globalIds names the book by its number, 1001, the same value that the local check reads
		// from book_number.
		post(SYNC + "Commit", "{clientVersion: 0, tableType: 3, session: '" + other + "', globalIds: ['1001'], rows: [['1', '1', null, '-1', 'Rivers', "
				+ "'A. Writer', null, '-1', '-1', '-1', '1001', '1', '0', 'EN', '0', '0', '0', '0', '0', '0', '0']]}");
		menu(home, R.id.menu_sync);
		waitUntil("the book arrives with an order", () -> count("select count(*) from books where book_number = 1001 and user_order > 0") == 1);
		menu(home, R.id.menu_sync);
		// The pattern accepts a stored row ending in the value 1, quoted or not: both ...,"1"] and
		// ...,1] match.
		waitUntil("its order reaches the server", () -> Launcher.server().getSyncRows("order@example.com", 3).get(0).matches(".*,\"?1\"?\\]"));
	}

	@Test
	public void aSyncThatFailsAfterTheInfoIsSavedClosesItsProgress() throws Exception {
		// The account gets a signed-in session first, so saving the info runs the sync step that
		// then fails.
		Activity home = Launcher.start();
		Launcher.server().addAccount("info@example.com", "secret", "Info");
		signIn(home, "info@example.com", "secret");
		Activity info = openAccount(home);
		type(info, R.id.name, "Reader");
		// the sync service can't be reached: the info is saved, the sync after it fails
		unreachable("https");
		click(info, R.id.next);
		// The latest dialog is the progress shown while saving; waiting for it to close proves the
		// failure path dismisses it.
		waitUntil("the progress closes", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The network comes back before the assertion, so later steps and tests are not left with
		// a dead proxy.
		Launcher.server();
		// The info page stays open because the sync after the save failed.
		assertFalse(info.isFinishing());
	}

	@Test
	public void theSignUpPageSwitchedToAgainOrTurnedKeepsItsGoogleButton() throws Exception {
		Activity home = Launcher.start();
		home.findViewById(R.id.nav_home).performClick();
		((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.relativeLayout1).performClick();
		// The activity is built with a controller instead of Launcher.launch so that recreate can
		// play a screen rotation.
		ActivityController<NoActionbarFragmentContainerActivity> controller = Robolectric.buildActivity(NoActionbarFragmentContainerActivity.class, next()).setup();
		// sign-up, sign-in, sign-up again, then the screen turned
		for (int i = 0; i < 3; i++) {
			click(controller.get(), R.id.sign_in_sign_out_switch);
		}
		controller.recreate();
		Launcher.settle();
		Activity account = controller.get();
		assertTrue(top(account, R.id.by_google).isShown());
		click(account, R.id.by_google);
		// A tap on the Google button starts an activity for a result, so the button still works
		// after the rotation.
		assertNotNull(shadowOf(account).getNextStartedActivityForResult());
	}

	@Test
	public void theOnlinePageTurnedShowsAgainAndOneLeftWhileItLoadsFailsQuietly() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1001);
		// A controller is built here too, so the results page can be recreated.
		ActivityController<OnlineSearchActivity> controller = Robolectric.buildActivity(OnlineSearchActivity.class, searchMeanderInRivers(home)).setup();
		waitFor(controller.get(), R.id.recyclerView, 1).getChildAt(0).findViewById(R.id.read_content).performClick();
		// The first load is awaited before the rotation, so the rotation happens with the page
		// already showing.
		loadedPage(controller.get());
		// turned: the results and the page over them come back, once each, the page's own pages under it
		controller.recreate();
		assertTrue(loadedPage(controller.get()).contains("meander"));
		// Exactly two fragments, the results and the page: a fragment added twice on recreation
		// would raise this count.
		assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());

		// the page is left while it loads, then the network fails
		controller.get().onBackPressed();
		Launcher.settle();
		RecyclerView results = waitFor(controller.get(), R.id.recyclerView, 1);
		// Unlike unreachable, this port listens but never answers, so the page request hangs until
		// the block closes the socket and it fails after the page was left.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
			results.getChildAt(0).findViewById(R.id.read_content).performClick();
			Launcher.settle();
			controller.get().onBackPressed();
			Launcher.settle();
		}
		Launcher.settle();
		Launcher.server();
		// The results are still shown, so the late failure neither closed nor broke the results
		// page.
		assertTrue(results.isShown());
	}

	@Test
	public void noSyncWhenSignedOutAndAnExpiredSessionAsksToSignInAgain() throws Exception {
		Activity home = Launcher.start();
		// Label 0 is passed, so the note carries no label.
		long note = Note.insertNote("Springs", app(), "<p>Where rivers begin</p>", 0);
		menu(home, R.id.menu_sync);
		// The extra settle gives a sync that wrongly started time to show its progress before the
		// checks.
		Launcher.settle();
		assertFalse(home.findViewById(R.id.sync_layout).isShown());
		// No row has a server id, so nothing was mapped to the server while signed out.
		assertEquals(0, count("select count(*) from versions where server_id is not null"));
		// -1 is serverId's answer when the versions table has no server id for the note.
		assertEquals(-1, serverId(note));

		// signed in with a session the server no longer knows: saving one's info says so and offers to sign in again
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isLogin", true).putString("uuid", "expired").commit();
		Activity info = openAccount(home);
		type(info, R.id.name, "Reader");
		click(info, R.id.next);
		// dialog(int) throws when no such dialog is shown yet; turning that into false lets
		// waitUntil keep polling.
		waitUntil("the session is said to have expired", () -> {
			try {
				return dialog(R.string.session_expire_message).isShowing();
			} catch (AssertionError notYet) {
				return false;
			}
		});
		dialog(R.string.session_expire_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.settle();
		assertFalse(new UserSession(app()).isLoggedIn());
		Intent again = next();
		// The sign-in page opens as a container activity told by its fragment extra which fragment
		// to show.
		assertEquals(AccountFragment.class.getName(), again.getStringExtra("fragment"));
		assertTrue(shown(Launcher.launch(again)).contains(app().getString(R.string.signin)));
	}

	@Test
	public void dictionarySearchSameWordSwitchAndTagFilter() throws Exception {
		Activity home = Launcher.start();
		installDictionary(1);
		installDictionary(2);
		tab(home, 1);
		((TextView) home.findViewById(R.id.input)).setText("garden");
		// The main looper's clock moves forward so work posted with a delay after the text change
		// can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitUntil("garden is found", () -> shown(home).contains("garden: باغ"));
		// The plain search matches the word itself, so gardener is not listed until the same-word
		// option is turned on.
		assertFalse(shown(home).contains("gardener:"));
		top(home, R.id.same_word).performClick();
		waitUntil("the words that hold it are found too", () -> shown(home).contains("gardener: باغبان") && shown(home).contains("garden: باغ"));

		// only the dictionaries of the chosen tags are searched
		filter(home, "Persian");
		waitUntil("nothing is found in the Persian dictionary", () -> shown(home).contains(app().getString(R.string.no_result_found)));
		assertFalse(shown(home).contains("garden:"));
		// The chosen tag stays visible on the tab.
		assertTrue(shown(home).contains("#Persian"));
		filter(home, "English");
		waitUntil("the English dictionary is searched", () -> shown(home).contains("garden: باغ"));
	}

	/** The build of another library (its base_url names library 7): the same app with that one text changed. */
	public static class OtherLibraryApp extends MyApplication {
		/**
		 * Built once, on the first getResources call, and returned on every later call.
		 */
		private Resources resources;

		@Override
		public Resources getResources() {
			if (resources == null) {
				Resources base = super.getResources();
				// The wrapper shares the base's assets, display metrics and configuration, so
				// every other resource lookup behaves as in the real app.
				resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public String getString(int id) {
						// Only base_url is replaced; every other string id goes to the base
						// resources.
						return id == R.string.base_url ? "http://library.example/api/mobile/config.php?id=7" : super.getString(id);
					}
				};
			}
			return resources;
		}
	}

	@Test
	@Config(application = OtherLibraryApp.class)
	public void privateDictionariesAreListedOnlyToLibrary1() throws Exception {
		// The dictionary page is opened directly, without the home screen, since only its list is
		// checked.
		Activity page = Launcher.launch(new Intent(app(), DictionaryActivity.class));
		ListView list = page.findViewById(R.id.listView);
		waitUntil("the public dictionary is listed", () -> row(list, "Rivers English-Persian") != null);
		// The private dictionary that library 1 sees is absent here.
		assertNull(row(list, "Garden Persian-English"));
	}

	@Test
	public void theSignInFormsCheckTheirInputs() throws Exception {
		Activity home = Launcher.start();
		Activity account = openAccount(home);
		// Each entry holds an email, a password and the exact toast expected for them.
		String[][] wrong = { { "", "secret", "Email should not be empty!" }, { "reader", "secret", "Enter correct Email!" },
				{ "reader@example.com", "", "Password should not be empty!" } };
		for (String[] input : wrong) {
			type(account, R.id.email, input[0]);
			type(account, R.id.password, input[1]);
			click(account, R.id.sign_in);
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
		}
		// No dialog is showing, so each check stopped the form before any progress dialog or
		// request.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// a wrong password, or signing up an address that has an account: the server refuses, the page stays
		type(account, R.id.password, "wrong");
		click(account, R.id.sign_in);
		waitUntil("the server answers", () -> !ShadowDialog.getLatestDialog().isShowing());
		Launcher.settle();
		assertEquals("Wrong e-mail address or password", ShadowToast.getTextOfLatestToast());
		click(account, R.id.sign_in_sign_out_switch);
		type(account, R.id.email, "reader@example.com");
		type(account, R.id.password, "another");
		// The toast count is kept so that exactly one message is seen for the refused sign-up.
		int toasts = ShadowToast.shownToastCount();
		click(account, R.id.sign_up);
		waitUntil("the server answers", () -> !ShadowDialog.getLatestDialog().isShowing());
		Launcher.settle();
		assertEquals("This e-mail address is registered already", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(new UserSession(app()).isLoggedIn());
		assertFalse(account.isFinishing());

		// signed in, the info page wants a name
		signIn(home, "reader@example.com", "secret");
		Activity info = openAccount(home);
		// An empty name must be refused by the form before anything is saved.
		type(info, R.id.name, "");
		click(info, R.id.next);
		assertEquals("Name should be filled", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers of these tests ----

	private static android.database.sqlite.SQLiteDatabase db() {
		return DatabaseHelper.getDefaultInstance().getDatabase();
	}

	private static long count(String query) {
		// The query must return one number, such as a count(*), which is read as a long.
		return DatabaseUtils.longForQuery(db(), query, null);
	}

	/** Volley's network threads that run. */
	private static long volleyThreads() {
		// Every live thread is checked, and only NetworkDispatcher instances are counted.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
	}

	/** The server id that sync gave a note of this device, or -1. */
	private static long serverId(long note) {
		// max over the matching versions rows, or -1 through ifnull when there are none, as for a
		// note never synced.
		return DatabaseUtils.longForQuery(db(), "select ifnull(max(server_id), -1) from versions where table_type = 1 and id = " + note, null);
	}

	/** A request of another device of the account, as the app makes it (a JSON body, POST). */
	private static JSONObject post(String url, String body) throws Exception {
		// The request goes straight to the server, outside the app's own queue.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		// The body is parsed with JSONObject first, so the relaxed literals used above (single
		// quotes, bare keys) go out as strict JSON.
		connection.getOutputStream().write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
		// An error status makes getInputStream throw, which fails the test with the server's
		// refusal.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The dictionary tab's tag filter: only the tag of this name chosen. */
	private static void filter(Activity home, String tag) throws InterruptedException {
		top(home, R.id.menu_filter).performClick();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		// Every item named exactly like the tag is selected in turn. If none matches, the
		// selection is left as it was before the confirm.
		for (int i = 0; i < dialog.getItems().size(); i++) {
			if (dialog.getItems().get(i).toString().equals(tag)) {
				dialog.setSelectedIndices(new Integer[] { i });
			}
		}
		// The positive button applies the chosen tags and the search runs again.
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		Launcher.settle();
	}
}
