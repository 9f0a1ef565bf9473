/*
 * Drives the app under Robolectric the way a person does, starting from the home screen that
 * Launcher.start returns and checking what becomes visible. Each test chains the static helpers at
 * the end of the class. text and shown search the visible view tree, row climbs to the list item
 * that holds a view, and click performs a click and calls Launcher.settle. next launches the
 * activity the app asked to start, and waitUntil polls for work that finishes later. The helpers
 * are static so that NetworkLibraryRulesTest reuses them, and next takes started activities in the
 * order the app started them.
 */
package com.valrovo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.google.firebase.messaging.RemoteMessage;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.valrovo.audio.MusicPlayer;
import com.valrovo.books.BooksActivity;
import com.valrovo.firebase.ActionActivity;
import com.valrovo.firebase.ValrovoFirebaseMessagingService;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.gui.logic.BookListRefresher;

import org.apache.commons.io.FileUtils;

import ir.valrovo.reader.ScrollingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the network library, downloads, audio and pushes, each from where a person starts it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLibraryJobsTest {

	@Test
	public void theBookDetailsPageDownloadsAndOpensTheBook() throws Exception {
		Activity home = Launcher.start();
		// The row's clickable layout opens the book's details screen, unlike the download label on
		// the same row.
		click(row(text(riversList(home), RIVERS)).findViewById(R.id.clickable_layout));
		Activity details = next();
		assertTrue(Launcher.visibleText(details).containsAll(Arrays.asList(RIVERS, "Sample Press")));
		// The cover arrives after the screen is shown, so the test polls until the image view
		// holds a drawable.
		waitUntil(() -> ((ImageView) details.findViewById(R.id.cover)).getDrawable() != null);
		Button action = details.findViewById(R.id.download);
		assertEquals(details.getString(R.string.download), action.getText().toString());
		// The audio button stays hidden until the book has been downloaded.
		assertFalse(details.findViewById(R.id.audio).isShown());
		click(action);
		// The label turning to download_open marks the end of the download.
		waitUntil(() -> details.getString(R.string.download_open).equals(action.getText().toString()));
		assertTrue(details.findViewById(R.id.audio).isShown());
		// The same button, clicked again, now starts ReaderActivity instead of downloading.
		click(action);
		assertEquals(ReaderActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void browseTheNetworkLibraryAndDownloadABook() throws Exception {
		Activity home = Launcher.start();
		Activity rivers = riversList(home);
		TextView action = row(text(rivers, RIVERS)).findViewById(R.id.download_text);
		// A book that is not on the device shows the download_1 label on its row.
		assertEquals(rivers.getString(R.string.download_1), action.getText().toString());
		click(action);
		// The row is looked up anew on each poll instead of reusing the one clicked, so a row the
		// list has rebound is still found.
		waitUntil(() -> rivers.getString(R.string.study).equals(((TextView) row(text(rivers, RIVERS)).findViewById(R.id.download_text)).getText().toString()));
		click(row(text(rivers, RIVERS)).findViewById(R.id.download_text));
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		// getLongExtra answers 0 when the extra is absent, so this fails both for a missing book
		// id and for a non-positive one.
		assertTrue(reader.getLongExtra("bookid", 0) > 0);
	}

	@Test
	public void updateTheNetworkLibrary() throws Exception {
		Activity home = Launcher.start();
		drawer(home, R.id.menu_update);
		// The menu's update opens a list dialog whose first item is the network library update.
		assertEquals(home.getString(R.string.update_library_network), ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Two books are listed once the import has ended.
		waitUntil(() -> BookListRefresher.getBookCount(home) == 2);
		// Child 2 of the bottom navigation is the network library tab, as in openNetworkLibrary.
		click(((ViewGroup) home.findViewById(R.id.bottom_navigation_container)).getChildAt(2));
		assertTrue(Launcher.visibleText(home).containsAll(Arrays.asList("Geography", "Persian literature")));
		// With books present, the tab no longer shows its empty-library update text.
		assertNull(text(home, home.getString(R.string.update_library_network)));
	}

	@Test
	public void downloadABookListedLocallyWithoutItsFile() throws Exception {
		Activity first = Launcher.start();
		Launcher.installBook(1001);
		openNetworkLibrary(first);
		// Book 1001 is installed, the network list is fetched and the book is marked favorite,
		// then its folder is deleted so the record stays without its files.
		DatabaseHelper.getDefaultInstance().setFavorite("1001", true);
		File folder = new File(DatabaseHelper.getDefaultInstance().getBookByNumber("1001").getDirPath());
		FileUtils.deleteDirectory(folder);
		// A new BooksActivity reads the library again, and the row then carries the must_download
		// label.
		Activity home = Launcher.launch(new Intent(first, BooksActivity.class));
		Launcher.settle();
		View row = row(text(home, RIVERS));
		assertEquals(home.getString(R.string.must_download), ((TextView) row.findViewById(R.id.book_label)).getText().toString());
		// Clicking the row itself, not one of its children, opens the details of the missing book.
		click(row);
		Activity details = next();
		assertEquals(RIVERS, ((TextView) details.findViewById(R.id.title)).getText().toString());
		Button action = details.findViewById(R.id.download);
		click(action);
		waitUntil(() -> details.getString(R.string.download_open).equals(action.getText().toString()));
		// The download refills the folder that the record still points at, as its pic file shows.
		assertTrue(new File(folder, "pic").isFile());
		click(action);
		assertEquals(ReaderActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchBooksByTitleAuthorPublisherOrSubject() throws Exception {
		Activity home = Launcher.start();
		openNetworkLibrary(home);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
		Activity search = next();
		// The extra is read with true as its default, so false proves that the network search
		// passed false explicitly.
		assertFalse(search.getIntent().getBooleanExtra("is_from_local", true));
		TextView count = search.findViewById(R.id.result_count);
		// Each search replaces the query and runs it again; the count reads the result string, a
		// space and the number of hits.
		search(search, "rivers");
		assertNotNull(text(search, RIVERS));
		assertEquals(search.getString(R.string.result) + " 1", count.getText().toString());
		search(search, "\u0646\u0645\u0648\u0646\u0647"); // "sample", in the name of 1002's author
		assertNotNull(text(search, GARDEN));
		// Without the subject option, a subject name matches no title, author or publisher, so the
		// count is 0.
		search(search, "literature");
		assertEquals(search.getString(R.string.result) + " 0", count.getText().toString());
		// Clicking the subject view makes the same query search subjects, and it finds one book.
		click(search.findViewById(R.id.subject));
		search(search, "literature");
		assertEquals(search.getString(R.string.result) + " 1", count.getText().toString());
		assertNotNull(text(search, GARDEN));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the cover as a device does
	public void playABooksAudioFiles() throws Exception {
		Activity home = Launcher.start();
		// Installing book 1001 first makes its details show the audio button, which opens the list
		// of its audio files.
		Launcher.installBook(1001);
		click(row(text(riversList(home), RIVERS)).findViewById(R.id.clickable_layout));
		click(next().findViewById(R.id.audio));
		Activity list = next();
		assertNotNull(text(list, "Reaching the sea"));
		click(row(text(list, "Where rivers begin")).findViewById(R.id.download));
		// A row shows its play button only once its file is on the device.
		waitUntil(() -> row(text(list, "Where rivers begin")).findViewById(R.id.play).isShown());
		File book = new File(DatabaseHelper.getDefaultInstance().getBookByNumber("1001").getDirPath());
		// The downloaded file must have the same length as the stub file the server sends.
		assertEquals(new File("stubs/server/data/audio/1001/01-spring.wav").length(), new File(book, "resources/01-spring.wav").length());
		// a download that fails (no room for it) offers the download again
		ShadowStatFs.registerStats("/", 1 << 20, 0, 0);
		click(row(text(list, "Reaching the sea")).findViewById(R.id.download));
		waitUntil(() -> row(text(list, "Reaching the sea")).findViewById(R.id.download).isShown());
		// All 1048576 blocks are reported free again, so the later steps can write.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);

		// the book's cover is gone: the panel plays without it
		assertTrue(new File(book, "pic").delete());
		// Playing needs only the downloaded file, even with the cover removed.
		click(row(text(list, "Where rivers begin")).findViewById(R.id.play));
		SlidingUpPanelLayout panel = home.findViewById(R.id.panel);
		// drawn sits inside the condition so that each poll draws a frame, which the panel needs
		// in order to reach the collapsed state.
		waitUntil(() -> drawn(home) && panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED);
		assertTrue(((TextView) home.findViewById(R.id.music_panel_caption)).getText().toString().startsWith("Where rivers begin"));
		assertEquals("00:01", ((TextView) home.findViewById(R.id.music_panel_body_time_total)).getText().toString());
		click(home.findViewById(R.id.music_panel_body_speed));
		// One tap shows 1.1x; MediaPlayerHost returns the params last set on the player instead of
		// null.
		assertEquals("1.1x", ((TextView) home.findViewById(R.id.music_panel_body_speed)).getText().toString());
		click(home.findViewById(R.id.music_panel_close));
		waitUntil(() -> drawn(home) && panel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN);
		// Closing the panel hides it and stops the shared MusicPlayer instance.
		assertFalse(MusicPlayer.getInstance().isPlaying());
	}

	@Test
	public void theDownloadManager() throws Exception {
		Activity home = Launcher.start();
		Activity rivers = riversList(home);
		click(row(text(rivers, RIVERS)).findViewById(R.id.download_text));
		waitUntil(() -> rivers.getString(R.string.study).equals(((TextView) row(text(rivers, RIVERS)).findViewById(R.id.download_text)).getText().toString()));
		// The download manager is reached through the local library's drawer.
		drawer(home, R.id.menu_download_manager);
		Activity manager = next();
		View row = row(text(manager, RIVERS));
		assertEquals("Sample Press", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		// A finished download shows the completed state in its downloaded_bytes view.
		assertEquals(manager.getString(R.string.download_state_completed), ((TextView) row.findViewById(R.id.downloaded_bytes)).getText().toString());
		click(row.findViewById(R.id.button1));
		assertEquals(ReaderActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The option with id 100 asks for confirmation, and the dialog's positive button removes
		// the book's row.
		manager.onOptionsItemSelected(new RoboMenuItem(100));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.settle();
		assertNull(text(manager, RIVERS));
	}

	@Test
	public void aPushNotificationOpensItsTarget() throws Exception {
		Activity home = Launcher.start();
		openNetworkLibrary(home);
		Map<String, String> data = new HashMap<>();
		data.put("title", "A new book");
		data.put("body", "Read about rivers");
		data.put("image", "http://library.example/covers/large/1200/1001.jpg");
		data.put("type", "book");
		data.put("param", "1001");
		push(new RemoteMessage(data));
		NotificationManager notifications = home.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("A new book", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The channel must exist, as Android requires from API 26 before a notification shows.
		assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
		// Sending the content intent starts ActionActivity, which then starts the details screen,
		// and next takes them in that order.
		notification.contentIntent.send();
		assertEquals(ActionActivity.class, next().getClass());
		Activity details = next();
		assertEquals(ScrollingActivity.class, details.getClass());
		assertEquals(RIVERS, ((TextView) details.findViewById(R.id.title)).getText().toString());
	}

	// ---- helpers of these tests ----

	static final String RIVERS = "The Little Book of Rivers";
	// the Persian title of book 1002
	static final String GARDEN = "\u0628\u0627\u063a \u06a9\u0648\u0686\u06a9";

	/** The network library's subject Geography, then Rivers: the list that holds book 1001. */
	static Activity riversList(Activity home) throws Exception {
		openNetworkLibrary(home);
		// Geography is a subject of the network tab and Rivers a subject inside it, so each click
		// starts a new list activity.
		click(row(text(home, "Geography")).findViewById(R.id.clickable_layout));
		Activity geography = next();
		click(row(text(geography, "Rivers")).findViewById(R.id.clickable_layout));
		return next();
	}

	/** The network library tab of the home screen, its library downloaded with the button it shows while empty. */
	static Activity openNetworkLibrary(Activity home) throws Exception {
		ViewGroup tabs = home.findViewById(R.id.bottom_navigation_container);
		click(tabs.getChildAt(2));
		// The library must still be empty: otherwise the update text is not shown, text returns
		// null and click fails its assertion.
		click(text(home, home.getString(R.string.update_library_network)));
		// The Geography subject appearing is the sign that the download and the import have ended.
		waitUntil(() -> text(home, "Geography") != null);
		return home;
	}

	/** Picks an item of the local library's navigation drawer. */
	static void drawer(Activity home, int item) throws Exception {
		((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		// Settling after the action lets the dialog or activity it opens exist before the caller
		// looks for it.
		Launcher.settle();
	}

	/** Types the query into the search screen and presses the keyboard's search key. */
	static void search(Activity search, String query) throws Exception {
		EditText edit = search.findViewById(R.id.editText1);
		edit.setText(query);
		// onEditorAction with IME_ACTION_SEARCH reaches the same listener that the keyboard's
		// search key does.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Launcher.settle();
	}

	/** Delivers a message as the push host does: to the app's messaging service, on a thread of its own. */
	static void push(RemoteMessage message) throws Exception {
		// A new service is built and created for each push.
		ValrovoFirebaseMessagingService service = Robolectric.buildService(ValrovoFirebaseMessagingService.class).create().get();
		Thread host = new Thread(() -> service.onMessageReceived(message));
		host.start();
		// Joining makes sure the message has been handled before settle runs and the caller checks
		// notifications.
		host.join();
		Launcher.settle();
	}

	static void click(View view) throws Exception {
		// A null view fails here with a message instead of a NullPointerException inside
		// performClick.
		assertNotNull("a view to click", view);
		view.performClick();
		Launcher.settle();
	}

	/** Launches the activity that the program started last. */
	static Activity next() throws Exception {
		// getNextStartedActivity removes the intent it returns, so calls in a row return
		// successive starts and fail once none is left.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("an activity was started", intent);
		Activity activity = Launcher.launch(intent);
		Launcher.settle();
		return activity;
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 60 checks, with a settle after each miss; a condition already true costs no
		// settle, and 60 misses throw.
		for (int i = 0; i < 60; i++) {
			if (condition.call()) {
				return;
			}
			Launcher.settle();
		}
		throw new AssertionError("waited in vain");
	}

	/** Draws the activity's window as a device draws its frames (the slide-up panel moves while it is drawn). */
	static boolean drawn(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero width or
		// height before the first layout.
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
		// Always true, so it can be joined with && inside a waitUntil condition to draw one frame
		// per poll.
		return true;
	}

	/** The shown view of this id. */
	static View shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	static View shown(View view, int id) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
		// as a whole.
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Depth first in child order: when the id repeats, as it does across list rows, the
			// first shown match wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown text view of this text. */
	static TextView text(Activity activity, String text) {
		return text(activity.getWindow().getDecorView(), text);
	}

	static TextView text(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		// The text is trimmed and must match whole, so padding doesn't matter but a part of a
		// label never matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row that holds the view. */
	static View row(View view) {
		// The view must sit inside a RecyclerView or an AbsListView; otherwise the cast fails once
		// the climb passes the window's root view.
		while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView) && !(view.getParent() instanceof android.widget.AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
