package com.valrovo;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.valrovo.reader.gui.logic.BookInstaller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as Android would: the local server up, the manifest's services bound when the
 * app binds them, the launcher activity, then each activity that it starts (the storage permission granted when asked,
 * as a person would), until the screen rests. The start command (Start) and the tests go this one way.
 */
public final class Launcher {
	private static LocalServer server;

	public static synchronized LocalServer server() throws IOException {
		if (server == null) {
			server = LocalServer.start();
		}
		return server;
	}

	/** Launches the manifest's launcher activity and follows it; returns the activity the program rests on. */
	public static Activity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return follow(launch(launch));
	}

	/** Creates, starts and resumes the activity of the intent, with the host's part done (server, services). */
	public static Activity launch(Intent intent) throws Exception {
		server();
		host();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the activities that start from the current one until nothing more happens; returns the last. */
	public static Activity follow(Activity current) throws Exception {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		ShadowActivity.PermissionsRequest answered = null;
		for (int quiet = 0; quiet < 10; quiet++) {
			settle();
			ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
			if (request != null && request != answered) {
				answered = request;
				application.grantPermissions(request.requestedPermissions);
				int[] results = new int[request.requestedPermissions.length];
				current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
				quiet = 0;
			}
			Intent next = application.getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = launch(next);
				quiet = 0;
			}
		}
		return current;
	}

	/** Installs a book of the local server as the app installs a downloaded package (after start()); returns once it is in the library. */
	public static void installBook(int number) throws Exception {
		server();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), number + ".ghm");
		try (InputStream in = new URL("http://library.example/files/" + number + ".ghm").openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		final boolean[] done = new boolean[1];
		BookInstaller.install(file, RuntimeEnvironment.getApplication(), () -> done[0] = true, null);
		for (int i = 0; i < 100 && !done[0]; i++) {
			settle();
		}
		if (!done[0]) {
			throw new AssertionError("book " + number + " was not installed");
		}
	}

	/** Runs what the main thread has to do, giving the background threads (network, install) time to post theirs. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(60);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object hosted;

	// the app's singletons: on a device each test's application is a new process, which starts without them
	private static final String[][] SINGLETONS = { { "com.valrovo.reader.engine.database.DatabaseHelper", "instance" },
			{ "com.valrovo.sync.SyncManager", "instance" }, { "com.valrovo.net.NetworkManager", "instance" },
			{ "com.valrovo.reader.gui.storage.AppState", "instance" }, { "com.valrovo.search.SelectionManager", "instance" },
			{ "com.valrovo.net.download.DownloadNotifier", "instance" }, { "com.valrovo.net.download.DownloadHelper", "instance" },
			{ "com.valrovo.reader.engine.BookManager", "instance" }, { "com.valrovo.reader.engine.engine.reader.BookNavigator", "instance" },
			{ "com.valrovo.reader.engine.engine.ReaderSettings", "instance" }, { "com.valrovo.reader.engine.engine.search.SearchSettings", "instance" },
			{ "com.valrovo.audio.MusicPlayer", "instance" }, { "com.valrovo.user.UserManager", "instance" },
			{ "ir.talrolor.util.download.DownloadManager", "instance" }, { "ir.talrolor.util.download.DownloadDatabase", "instance" },
			{ "com.valrovo.reader.engine.AudioDb", "handler" }, { "com.valrovo.util.AppHelper", "clipboardWatcher" } };

	/**
	 * The device's part that Robolectric leaves out, once for each test's application (launch() does it; a test that
	 * uses the app before start() calls it first): a new process has no singletons and no sync thread of an earlier
	 * test in this JVM (they are dropped and stopped); FileDownloader's service is bound (Robolectric binds no
	 * service); the storage has free space (Robolectric's StatFs answers 0, and FileDownloader checks it); the
	 * MediaPlayer has no duration before a file is set (a device answers 0).
	 */
	public static void host() throws Exception {
		if (hosted == RuntimeEnvironment.getApplication()) {
			return;
		}
		hosted = RuntimeEnvironment.getApplication();
		Object sync = ReflectionHelpers.getStaticField(Class.forName("com.valrovo.sync.SyncManager"), "instance");
		if (sync != null) {
			ExecutorService executor = ReflectionHelpers.getField(sync, "executor");
			executor.shutdownNow();
			executor.awaitTermination(30, TimeUnit.SECONDS);
		}
		for (String[] singleton : SINGLETONS) {
			ReflectionHelpers.setStaticField(Class.forName(singleton[0]), singleton[1], null);
		}
		Class<? extends Service> type = FileDownloadService.SeparateProcessService.class;
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), type);
		Service service = Robolectric.buildService(type).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0)));
	}

	/** The text of the views that are shown, in layout order. */
	public static List<String> visibleText(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
