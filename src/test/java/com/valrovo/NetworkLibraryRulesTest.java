/*
 * Checks the rules and failure paths of the same flows with the helpers of NetworkLibraryJobsTest,
 * which it imports statically. Failures are brought about by ShadowStatFs reporting no free space,
 * by a socket that never answers, or by SQL written straight into the app's tables. The tests then
 * check what the screens, the download manager and the database show. Its own helpers open a
 * subject, pick a language in the filter, read a title from offline_list_books and follow a push
 * to the activity it starts.
 */
package com.valrovo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.valrovo.books.BooksActivity;
import com.valrovo.net.download.DownloadManager;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static com.valrovo.NetworkLibraryJobsTest.GARDEN;
import static com.valrovo.NetworkLibraryJobsTest.RIVERS;
import static com.valrovo.NetworkLibraryJobsTest.click;
import static com.valrovo.NetworkLibraryJobsTest.drawer;
import static com.valrovo.NetworkLibraryJobsTest.next;
import static com.valrovo.NetworkLibraryJobsTest.openNetworkLibrary;
import static com.valrovo.NetworkLibraryJobsTest.push;
import static com.valrovo.NetworkLibraryJobsTest.riversList;
import static com.valrovo.NetworkLibraryJobsTest.row;
import static com.valrovo.NetworkLibraryJobsTest.search;
import static com.valrovo.NetworkLibraryJobsTest.shown;
import static com.valrovo.NetworkLibraryJobsTest.text;
import static com.valrovo.NetworkLibraryJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and error paths of the network library, downloads, audio and pushes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLibraryRulesTest {
	// the title of book 1002 written with the Arabic kaf that the import normalises
	static final String GARDEN_ARABIC = "\u0628\u0627\u063a \u0643\u0648\u0686\u0643";

	@Test
	public void aFailedDownloadLeavesTheBookToDownloadAndCanBeStartedAgainInTheDownloadManager() throws Exception {
		Activity home = Launcher.start();
		Activity rivers = riversList(home);
		// With no free blocks reported, the download fails.
		ShadowStatFs.registerStats("/", 1 << 20, 0, 0);
		click(row(text(rivers, RIVERS)).findViewById(R.id.download_text));
		drawer(home, R.id.menu_download_manager);
		Activity manager = next();
		waitUntil(() -> manager.getString(R.string.download_state_error).equals(((TextView) row(text(manager, RIVERS)).findViewById(R.id.downloaded_bytes)).getText().toString()));
		// The list row is reset: the label is back to download_1 and no progress bar is shown.
		View row = row(text(rivers, RIVERS));
		assertEquals(rivers.getString(R.string.download_1), ((TextView) row.findViewById(R.id.download_text)).getText().toString());
		assertFalse(row.findViewById(R.id.download_progress).isShown());

		// With space reported again, imageView2 on the manager's row starts the download once
		// more.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		click(row(text(manager, RIVERS)).findViewById(R.id.imageView2));
		waitUntil(() -> manager.getString(R.string.download_state_completed).equals(((TextView) row(text(manager, RIVERS)).findViewById(R.id.downloaded_bytes)).getText().toString()));
	}

	@Test
	public void anInstalledBookIsOpenedNotDownloadedAgain() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1001);
		Activity rivers = riversList(home);
		View row = row(text(rivers, RIVERS));
		// An installed book's row offers study and a visible delete button.
		assertEquals(rivers.getString(R.string.study), ((TextView) row.findViewById(R.id.download_text)).getText().toString());
		assertTrue(row.findViewById(R.id.delete).isShown());
		click(row.findViewById(R.id.download_text));
		assertEquals(ReaderActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		click(row.findViewById(R.id.clickable_layout));
		Activity details = next();
		Button action = details.findViewById(R.id.download);
		assertEquals(details.getString(R.string.download_open), action.getText().toString());
		assertTrue(details.findViewById(R.id.audio).isShown());
		click(action);
		assertEquals(ReaderActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// A count of 0 shows that none of the clicks queued a download.
		assertEquals(0, DownloadManager.getInstance().getCount());
	}

	@Test
	public void aListedBookWhoseFolderIsOnTheDeviceIsLinkedAgainNotDownloaded() throws Exception {
		Activity first = Launcher.start();
		Launcher.installBook(1001);
		openNetworkLibrary(first);
		String folder = DatabaseHelper.getDefaultInstance().getBookByNumber("1001").getDirPath();
		// the record of a library restored from another device: its folder path is not this device's
		DatabaseHelper.getDefaultInstance().getDatabase().execSQL("update books set dir_path = '/elsewhere/1001', pic_path = '/elsewhere/1001/pic', is_favorite = 1");
		Activity home = Launcher.launch(new Intent(first, BooksActivity.class));
		Launcher.settle();
		// Earlier starts are cleared so that the null check below reflects only the click on the
		// row.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		click(row(text(home, RIVERS)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The click starts nothing and writes this device's folder back into the record.
		assertEquals(folder, DatabaseHelper.getDefaultInstance().getBookByNumber("1001").getDirPath());
		Activity again = Launcher.launch(new Intent(first, BooksActivity.class));
		Launcher.settle();
		// A new home screen shows no label on the row, so the book counts as present.
		assertFalse(row(text(again, RIVERS)).findViewById(R.id.book_label).isShown());
		assertEquals(0, DownloadManager.getInstance().getCount());
	}

	@Test
	public void theBookListIsImportedNormalisedAndAskedForAgainOnlyWhenNewerUnlessForced() throws Exception {
		Activity home = Launcher.start();
		openNetworkLibrary(home);
		click(shown(home, R.id.menu_search));
		Activity search = next();
		// The query written with the Arabic kaf finds GARDEN, which the app stores with the other
		// letter form.
		search(search, GARDEN_ARABIC);
		assertNotNull(text(search, GARDEN));

		// The title edited by hand shows whether the next update imports the list again.
		DatabaseHelper.getDefaultInstance().getDatabase().execSQL("update offline_list_books set title = 'Changed' where _id = 1001");
		drawer(home, R.id.menu_update);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowToast.showedToast(home.getString(R.string.server_connection_error)));
		// The menu's update ended without a connection error, yet the edited title stayed, so the
		// list was not imported again.
		assertEquals("Changed", title(1001));

		ViewGroup tabs = home.findViewById(R.id.bottom_navigation_container);
		// Leaving the network tab and opening it again brings the served title back into the
		// table.
		click(tabs.getChildAt(0));
		click(tabs.getChildAt(2));
		waitUntil(() -> RIVERS.equals(title(1001)));
	}

	@Test
	public void anUpdateAskedForWhileAnotherRunsIsToldHowItEnded() throws Exception {
		Activity home = Launcher.start();
		click(((ViewGroup) home.findViewById(R.id.bottom_navigation_container)).getChildAt(2));
		View update = text(home, home.getString(R.string.update_library_network));
		// the network answers nothing until it drops: the tab's update waits, and the menu's update is asked for meanwhile
		try (ServerSocket silent = new ServerSocket(0)) {
			// The http.proxyPort property sends the app's HTTP requests through the silent socket.
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			click(update);
			drawer(home, R.id.menu_update);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		waitUntil(() -> ShadowToast.showedToast(home.getString(R.string.server_connection_error)));
		// After the connection error, the tab's update button is enabled again.
		assertTrue(update.isEnabled());
		Launcher.server();
	}

	@Test
	public void theLanguageFilterKeepsTheSubjectsAndShowsTheBooksOfItsLanguage() throws Exception {
		Activity home = Launcher.start();
		openNetworkLibrary(home);
		filter(home, "Persian books");
		assertNotNull(text(home, "Geography"));
		// Under the Persian filter the subjects stay listed, but the English book is missing from
		// Rivers.
		assertNull(text(subject(subject(home, "Geography"), "Rivers"), RIVERS));
		assertNotNull(text(subject(home, "Persian literature"), GARDEN));
		click(shown(home, R.id.menu_search));
		Activity search = next();
		search(search, "rivers");
		// The filter narrows the search too.
		assertNull(text(search, RIVERS));

		filter(home, "English books");
		assertNull(text(subject(home, "Persian literature"), GARDEN));
		// Switching to English reverses both lists.
		assertNotNull(text(subject(subject(home, "Geography"), "Rivers"), RIVERS));
	}

	@Test
	public void aBookWithoutAudioFilesShowsTheMessageInsteadOfAList() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1002);
		openNetworkLibrary(home);
		click(row(text(subject(home, "Persian literature"), GARDEN)).findViewById(R.id.clickable_layout));
		click(next().findViewById(R.id.audio));
		Activity list = next();
		assertTrue(list.findViewById(R.id.message).isShown());
		// A book without audio files shows the message in place of the list, and refresh keeps it
		// that way.
		assertFalse(list.findViewById(R.id.listView).isShown());
		click(list.findViewById(R.id.refresh));
		assertTrue(list.findViewById(R.id.message).isShown());
	}

	@Test
	public void aPushWithoutDataShowsNothingAndTheOtherTargetsOpenTheBrowserOrTheHomeScreen() throws Exception {
		Activity home = Launcher.start();
		NotificationManager notifications = home.getSystemService(NotificationManager.class);
		push(new RemoteMessage(new HashMap<String, String>()));
		// A push whose data map is empty posts no notification.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		Intent url = target(notifications, "url", "http://www.books.example/Book/1001");
		// A url push ends in a view intent for its address, and a news push opens BooksActivity.
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals(Uri.parse("http://www.books.example/Book/1001"), url.getData());
		assertEquals(BooksActivity.class.getName(), target(notifications, "news", "").getComponent().getClassName());
	}

	// ---- helpers of these tests ----

	/** What a push of this type and parameter starts when its notification is tapped (through ActionActivity). */
	static Intent target(NotificationManager notifications, String type, String param) throws Exception {
		Map<String, String> data = new HashMap<>();
		data.put("title", "News");
		data.put("body", "Something new");
		data.put("type", type);
		data.put("param", param);
		push(new RemoteMessage(data));
		// get(0) reads the first notification in the shadow's list.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		// next launches ActionActivity; the intent it starts is returned without being launched.
		next();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the subject of this title in the list of the activity. */
	static Activity subject(Activity list, String title) throws Exception {
		click(row(text(list, title)).findViewById(R.id.clickable_layout));
		return next();
	}

	/** Picks a language in the network library's filter dialog. */
	static void filter(Activity home, String language) throws Exception {
		click(shown(home, R.id.menu_filter));
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		// indexOf answers -1 for a language that the dialog does not list.
		dialog.setSelectedIndex(dialog.getItems().indexOf(language));
		click(dialog.getActionButton(DialogAction.POSITIVE));
	}

	static String title(int book) {
		// The book number is an int, so only digits go into the SQL.
		Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select title from offline_list_books where _id = " + book, null);
		try {
			// null when no row has this id; the finally block closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
