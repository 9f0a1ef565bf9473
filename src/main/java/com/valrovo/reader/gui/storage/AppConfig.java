/*
 * Static app settings and storage helpers. The class reads display flags from the default shared
 * preferences and resolves where book files live on external storage. It also builds server URLs
 * from string resources and sizes grid cells for the screen. The base folder path is cached in a
 * static field, but ensureBaseFolder rereads it from preferences on each folder lookup.
 * setBaseFolder persists a new path and starts a background thread that moves existing books into
 * the install directory. Many helpers go through MyApplication.instance, which must be set before
 * they run.
 */
package com.valrovo.reader.gui.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.view.Display;
import android.view.WindowManager;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.MyApplication;
import ir.talrolor.util.download.DownloadManager;

import java.io.File;

public final class AppConfig {
    public static boolean debugMode = false;
    public static boolean enableCache = true;
    /**
     * Parsed by loadSettings from the string preference screen_on_new, falling back to 0 when the
     * value is not a number.
     */
    public static int screenOnMode;
    public static boolean showPageNumber = true;
    public static boolean breakOnPageBreak = false;
    /**
     * Set by ensureBaseFolder and setBaseFolder; null until one of them runs.
     */
    private static String baseFolderPath;

    /**
     * Builds under the app's external files directory, on the SD card when UseSdcard is set, not
     * under baseFolderPath; the folder name is single-book in single-book mode and books
     * otherwise.
     */
    public static String getInstallPath() {
        String folderName = AppConfig.isSingleBook() ? "single-book" : "books";
        String installPath = AppConfig.getExternalSubdir(folderName);
        System.out.println("### getInstallPath = " + installPath);
        return installPath;
    }

    public static String getBooksPath(Context ctx) {
        String folderName = AppConfig.isSingleBook() ? "standalones" : "books";
        return AppConfig.getSubFolder(folderName, ctx);
    }

    /**
     * Replaces every occurrence of the placeholder host with the select-host preference; when the
     * preference is unset its default is the placeholder itself, so the URL comes back unchanged.
     */
    public static String resolveHost(String url) {
        MyApplication app = MyApplication.instance;
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app);
        String defaultHost = defaultPrefs.getString("select-host", "library.example");
        return url.replace("library.example", defaultHost);
    }

    /**
     * Refreshes the base folder from preferences first, then creates the named subfolder beneath
     * it if absent.
     */
    private static String getSubFolder(String folderName, Context ctx) {
        AppConfig.ensureBaseFolder(ctx);
        File folder = new File(baseFolderPath, folderName);
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }

    public static void setBaseFolder(String path, Context ctx, Runnable callback) {
        AppConfig.ensureBaseFolder(ctx);
        String KEY = "baseFolderPath";

        // commit writes synchronously, so the path is stored before the migration thread starts.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(KEY, path).commit();
        baseFolderPath = path;
        DownloadManager.getInstance(ctx, getDownloadsPath()).setDirectory(getDownloadsPath());

        // The Handler is bound to the calling thread, so the completion callback is posted back to
        // it; that thread must have a Looper or this constructor throws.
        Handler handler = new Handler();
        DownloadMigrationThread migrationThread = new DownloadMigrationThread(callback, handler);
        migrationThread.start();
    }

    public static ScreenMetrics getScreenMetrics(Context ctx) {

        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        float density = ctx.getResources().getDisplayMetrics().density;

        int container = 0;
        int image = 0;

        // Larger cells on big screens
        if (size.x >= 800 && size.y >= 700
            || size.x >= 700 && size.y >= 800
            ) {

            // Reached when one side is at least 800 and the other at least 700 pixels, in either
            // orientation: 720x1280 qualifies, 480x800 does not.
            container = 96;
            image = 112;
        } else {

            container = 84;
            image = 98;
        }

        // Convert dp to pixels
        container = (int) (container * density + 0.5f);

        // Adding 0.5 before truncation rounds to the nearest pixel: 98 dp at density 2.75 is
        // 269.5, which becomes 270.
        image = (int) (image* density + 0.5f);

        // The constructor takes width, then density, then height.
        return new ScreenMetrics(container, image, width, density, height);
    }

    public static String getCacheDirPath() {
        File cacheDirs[] = ContextCompat.getExternalCacheDirs(MyApplication.instance);
        
        // Takes the first entry, the primary storage cache; this throws if that entry is null.
        return cacheDirs[0].getAbsolutePath();
    }

    private static String getExternalSubdir(String subdir) {
        boolean UseSdcard = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance).getBoolean("UseSdcard", false);

        File externalDirs[] = ContextCompat.getExternalFilesDirs(MyApplication.instance, null);

        if (externalDirs == null || externalDirs.length == 0)
            throw new IllegalStateException("ExternalFilesDirs Not Existed.");

        // Index 0 is primary external storage and index 1 the first secondary volume, so the SD
        // card option needs at least two entries.
        if (UseSdcard && externalDirs.length < 2)
            throw new IllegalStateException("ExternalFilesDirs Not Existed.");

        File basePath = UseSdcard ? externalDirs[1] : externalDirs[0]; 
		File installDir = new File(basePath.getAbsolutePath(), subdir);

        if (!installDir.exists())
            installDir.mkdirs();
        
        return installDir.getAbsolutePath();
    }

    public static String getDownloadsPath() {
        // The shared public Downloads directory, independent of the base folder and of the
        // UseSdcard preference.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();  
    }

    public static void loadSettings(Context ctx) {
        SharedPreferences globalPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Called for its side effect, which initializes and persists the base folder on first run.
        AppConfig.ensureBaseFolder(ctx);

        try {
            String screenOn = globalPrefs.getString("screen_on_new", "0");
            screenOnMode = Integer.parseInt(screenOn);
        } catch (Exception e) {
            e.printStackTrace();
            screenOnMode = 0;
        }
        showPageNumber = globalPrefs.getBoolean("show_page_number", true);
        breakOnPageBreak = globalPrefs.getBoolean("break_on_pagebreak_tag", false);
    }

    /**
     * Always rereads the preference, so the stored value wins over the static field. On first use
     * it defaults to the primary external files directory and persists that.
     */
    private static String ensureBaseFolder(Context ctx) {
        SharedPreferences globalPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        baseFolderPath = globalPrefs.getString("baseFolderPath", null);
        if (baseFolderPath == null) {
            File externalDir = ContextCompat.getExternalFilesDirs(MyApplication.instance, null)[0];
            baseFolderPath = externalDir.getAbsolutePath();
            globalPrefs.edit().putString("baseFolderPath", baseFolderPath).commit();

            DocumentFile.fromFile(new File(baseFolderPath)).getUri();
        }
        return baseFolderPath;
    }

    public static boolean isSingleBook() {
        MyApplication app = MyApplication.instance;
        Resources res = app.getResources();
        return res.getBoolean(R.bool.is_single_book);
    }

    public static boolean isShowSplash() {
        MyApplication app = MyApplication.instance;
        Resources res = app.getResources();
        return res.getBoolean(R.bool.show_splash);
    }

    public static String getBaseUrl() {
        MyApplication app = MyApplication.instance;
        Resources res = app.getResources();
        String url = res.getString(R.string.base_url);
        long timestamp = System.currentTimeMillis();

        // Each call gives a different URL. The & separator assumes base_url already contains a
        // query string.
        return url + "&t=" + timestamp;
    }

    public static String getBookId() {
        String url = getBaseUrl();
        String regex = ".*id=(\\d+).*";
        // The greedy pattern keeps the digits after the last "id=" and drops everything else, so
        // ?id=42&t=9 gives 42; "bookid=" would match too, and a URL with no match is returned
        // whole.
        return url.replaceAll(regex, "$1");
    }

    public static String getBaseUrlNumber() {
        MyApplication app = MyApplication.instance;
        Resources res = app.getResources();
        String url = res.getString(R.string.base_url);
        // Keeps the last run of digits that follows a non-digit, plus any text after it:
        // page?id=42 gives 42. This reads base_url directly, without the timestamp that getBaseUrl
        // adds.
        return url.replaceAll(".*\\D(\\d+)", "$1");
    }
}
