package com.valrovo;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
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
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.LocalServer;
import sun.misc.Unsafe;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as Android would: the local server up, the manifest's services bound when the
 * app binds them, the launcher activity, then each activity that it starts (the storage permission granted when asked,
 * as a person would), until the screen rests. The start command (Start) and the tests go this one way.
 */
public final class Launcher {
	private static LocalServer server;

	/** The server of this sandbox, the JVM's proxies pointed at it (a test of another graphics mode has a sandbox and server of its own). */
	public static synchronized LocalServer server() throws IOException {
		if (server == null) {
			server = LocalServer.start();
		}
		// This runs on every call, not only the first, so the JVM-wide proxies point at this
		// sandbox's server again after another sandbox has moved them.
		server.useAsProxy();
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
		host();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the activities that start from the current one until nothing more happens; returns the last. */
	public static Activity follow(Activity current) throws Exception {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		ShadowActivity.PermissionsRequest answered = null;
		// Ends after 10 settles in a row, each about 300 ms, in which no new permission request or
		// started activity turned up; each such event starts the count again.
		for (int quiet = 0; quiet < 10; quiet++) {
			settle();
			ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
			// The shadow keeps returning the last request, so one that was already answered is not
			// answered again.
			if (request != null && request != answered) {
				answered = request;
				application.grantPermissions(request.requestedPermissions);
				// All zeros, which is PERMISSION_GRANTED for each permission.
				int[] results = new int[request.requestedPermissions.length];
				current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
				quiet = 0;
			}
			Intent next = application.getNextStartedActivity();
			// An intent without a component, such as an implicit one, is not followed.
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
		// An array, so that the lambda can set the flag.
		final boolean[] done = new boolean[1];
		BookInstaller.install(file, RuntimeEnvironment.getApplication(), () -> done[0] = true, null);
		// Up to 100 settles, about 30 seconds, before the install counts as failed.
		for (int i = 0; i < 100 && !done[0]; i++) {
			settle();
		}
		if (!done[0]) {
			throw new AssertionError("book " + number + " was not installed");
		}
	}

	/**
	 * Runs what the main thread has to do, giving the background threads (network, install) time to post theirs; the
	 * main looper's clock goes on with the time waited, as a device's does (what is posted with a delay runs when due).
	 */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			// idleFor moves the looper's clock 60 ms on and runs what is due; the sleep gives real
			// background threads 60 ms to post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
			Thread.sleep(60);
		}
		// Runs what was posted during the last sleep, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object hosted;

	/**
	 * The device's part that Robolectric leaves out, once for each test's application (launch() does it; a test that
	 * uses the app before start() calls it first): a new process starts without the singletons and the sync thread of
	 * an earlier test in this JVM, and with the server up (Robolectric created the application before both, so its
	 * onCreate runs again here, as the process starts); Robolectric binds no service (FileDownloader's is bound here;
	 * the service of the last application went with its process, which FileDownloader's client, static here, is told;
	 * client and service share one message flow here, whose receiver the new service would take from the client); its
	 * storage has no free space (FileDownloader checks it); and its MediaPlayer knows no file's duration (a device
	 * answers 0 before a file is set, and reads it from the file: here from a WAV file's header).
	 */
	public static void host() throws Exception {
		// Robolectric gives each test a new application, so this runs once per test.
		if (hosted == RuntimeEnvironment.getApplication()) {
			return;
		}
		hosted = RuntimeEnvironment.getApplication();
		server();
		// The old sync thread is stopped before its singleton is cleared, waiting up to 30 seconds
		// for it.
		Object sync = ReflectionHelpers.getStaticField(Class.forName("com.valrovo.sync.SyncManager"), "instance");
		if (sync != null) {
			ExecutorService executor = ReflectionHelpers.getField(sync, "executor");
			executor.shutdownNow();
			executor.awaitTermination(30, TimeUnit.SECONDS);
		}
		// Singletons are cleared before onCreate, so that onCreate builds them anew.
		newProcess();
		RuntimeEnvironment.getApplication().onCreate();
		Class<? extends Service> type = FileDownloadService.SeparateProcessService.class;
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), type);
		// The client is only told of a disconnect while it still reports itself connected.
		if (FileDownloader.getImpl().isServiceConnected()) {
			((ServiceConnection) ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler")).onServiceDisconnected(name);
		}
		// The receiver is taken before the service is created and put back afterwards, so the flow
		// keeps the client's receiver.
		MessageSnapshotFlow.MessageReceiver client = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
		Service service = Robolectric.buildService(type).create().get();
		if (client != null) {
			MessageSnapshotFlow.getImpl().setReceiver(client);
		}
		// A later bind to this component gets this new service's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
		// 1 << 20 = 1,048,576 blocks in all, every one free and available.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		// A new player reports a duration of 0 until a source is set.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0)));
		// The duration comes from the path set as the source; wavInfo gives null for a file that
		// is not a WAV.
		ShadowMediaPlayer.setMediaInfoProvider(source -> wavInfo((String) ReflectionHelpers.getField(source, "dataSource")));
	}

	// the app's singletons (the static field of a class's own type), its download list and what else a device's new
	// process starts without: Robolectric keeps the classes of one test for the next, with the last application's database
	private static final String[] SINGLETONS = { "com.valrovo.reader.engine.database.DatabaseHelper", "com.valrovo.net.NetworkManager",
			"com.valrovo.audio.MusicPlayer", "com.valrovo.net.download.DownloadHelper", "com.valrovo.net.download.DownloadNotifier",
			"com.valrovo.user.UserManager", "com.valrovo.search.SelectionManager", "com.valrovo.reader.gui.storage.AppState",
			"com.valrovo.reader.engine.engine.ReaderSettings", "com.valrovo.reader.engine.engine.search.SearchSettings",
			"com.valrovo.reader.engine.engine.reader.BookNavigator", "com.valrovo.reader.engine.BookManager", "com.valrovo.reader.engine.LibraryList",
			"com.valrovo.sync.SyncManager", "ir.talrolor.util.download.DownloadManager", "ir.talrolor.util.download.DownloadDatabase" };

	private static void newProcess() {
		try {
			for (String name : SINGLETONS) {
				Class<?> type = Class.forName(name);
				for (Field field : type.getDeclaredFields()) {
					// Only a static field of the class's own type is cleared; its other statics
					// keep their values.
					if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
						setStatic(field, null);
					}
				}
			}
			Constructor<?> manager = Class.forName("com.valrovo.net.download.DownloadManager").getDeclaredConstructor();
			manager.setAccessible(true);
			// The holder gets a new manager from the private no-argument constructor rather than
			// null.
			setStatic(Class.forName("com.valrovo.net.download.DownloadHolder").getDeclaredField("manager"), manager.newInstance());
			// Cleared to false, as a new process starts it, so that a refresh left flagged by the
			// last test counts as not running.
			setStatic(Class.forName("com.valrovo.reader.gui.logic.BookListRefresher").getDeclaredField("updating"), false);
			setStatic(Class.forName("com.valrovo.util.AppHelper").getDeclaredField("clipboardWatcher"), null);
			// FileDownloader's database in the app's files and its cache of a mark there
			ReflectionHelpers.setField(CustomComponentHolder.getImpl(), "database", null);
			setStatic(FileDownloadUtils.class.getDeclaredField("filenameConverted"), null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// also a final one (the holder idiom's), as a new class loader would have it
	private static void setStatic(Field field, Object value) throws ReflectiveOperationException {
		// Reflection cannot write a static final field; Unsafe writes it at the field's offset.
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		// The class is initialised first; its static initialiser running later would overwrite the
		// value written here.
		unsafe.ensureClassInitialized(field.getDeclaringClass());
		// A boolean field is written unboxed, so its value must be a non-null Boolean.
		if (field.getType() == boolean.class) {
			unsafe.putBooleanVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), (Boolean) value);
		} else {
			unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
		}
	}

	// the length of a WAV file (canonical 44-byte header: byte rate at 28, data size at 40); null for another file
	private static ShadowMediaPlayer.MediaInfo wavInfo(String path) {
		byte[] header = new byte[44];
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			// A file shorter than 44 bytes fails readFully with an EOFException, an IOException,
			// so it also gives null.
			file.readFully(header);
		} catch (IOException e) {
			return null;
		}
		ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		// A byte rate of 0 or below gives null, so the division below never divides by zero.
		if (!new String(header, 8, 4, StandardCharsets.US_ASCII).equals("WAVE") || fields.getInt(28) <= 0) {
			return null;
		}
		// Milliseconds are the data size × 1000 / the byte rate, e.g. 352,800 bytes at 176,400
		// bytes/s give 2000. The long product keeps a data size above 2,147,483 bytes from
		// overflowing.
		return new ShadowMediaPlayer.MediaInfo((int) (fields.getInt(40) * 1000L / fields.getInt(28)), 0);
	}

	/** The text of the views that are shown, in layout order. */
	public static List<String> visibleText(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false if this view or any ancestor is not visible; its whole subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Views with empty text are left out.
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
		// Before layout the size is 0, and createBitmap rejects 0, so 1 is the least size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
