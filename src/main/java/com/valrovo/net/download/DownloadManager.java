/*
 * Keeps the app's list of downloads and the FileDownloader tasks that are running now. When the
 * singleton is built, the list is loaded once from the downloads preferences as JSON; after each
 * add or removal the whole list is written back. The list methods are synchronized on the manager.
 * Running tasks are keyed by task id: putTask and removeTask track them, bindHolder tags a task
 * with its view holder, and unregister drops those tags and the service listener.
 */
package com.valrovo.net.download;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.storage.AppConfig;

import org.json.JSONArray;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's downloads (FileDownloader tasks): the list of DownloadItems, kept in the preferences, and the tasks
 * that run now with the view holders that show them.
 */
public final class DownloadManager {
    private final SharedPreferences prefs;
    private final List<DownloadItem> items = new ArrayList<>();
    /**
     * Keyed by the same id as DownloadItem.getId(), which FileDownloader derives from the URL and
     * the target path.
     */
    private final SparseArray<BaseDownloadTask> runningTasks = new SparseArray<>();
    private DownloadServiceListener serviceListener;

    DownloadManager() {
        // Mode 0 is MODE_PRIVATE.
        prefs = MyApplication.context.getSharedPreferences("downloads", 0);
        try {
            JSONArray array = new JSONArray(prefs.getString("items", "[]"));
            for (int i = 0; i < array.length(); i++) {
                items.add(DownloadItem.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DownloadManager getInstance() {
        return DownloadHolder.manager;
    }

    /**
     * Both byte counts are whatever FileDownloader reports for this task id.
     */
    public static long getDownloadedBytes(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public static long getTotalBytes(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            // If an item fails to serialise, the array keeps the items before it and is still
            // written.
            for (DownloadItem item : items) {
                array.put(item.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the list is stored by the time save returns.
        prefs.edit().putString("items", array.toString()).commit();
    }

    /**
     * Adds a download (or returns the one there is for this url and target). An audio file goes to the book's
     * resources folder, the others to the downloads folder.
     */
    public final synchronized DownloadItem createItem(String url, String title, String description, String saveName, String subtitle, int type) {
        File target;
        // For an audio file, description must be the number of an installed book and title the
        // file name inside that book's resources folder.
        if (type == 2) {
            BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber(description);
            target = new File(book.getDirPath() + "/resources", title);
        } else {
            String name = Uri.parse(url).getLastPathSegment();
            // The file name is the URL's last path segment, or saveName when there is none; a URL
            // ending in /books/12.zip saves as 12.zip.
            target = new File(AppConfig.getDownloadsPath(), TextUtils.isEmpty(name) ? saveName : name);
        }
        // Creates the target folder before any download starts.
        target.getParentFile().mkdirs();

        // The id depends only on the URL and the target path, so adding the same download again
        // returns the existing item, keeping its first title, subtitle and type.
        int id = FileDownloadUtils.generateId(url, target.getAbsolutePath());
        DownloadItem item = findByTaskId(id);
        if (item == null) {
            item = new DownloadItem(id, url, target.getAbsolutePath(), title, description, saveName, subtitle, type);
            items.add(item);
            save();
        }
        return item;
    }

    public final synchronized DownloadItem findByTaskId(int id) {
        for (DownloadItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public final synchronized int getCount() {
        return items.size();
    }

    public final synchronized DownloadItem getItem(int position) {
        return items.get(position);
    }

    public final synchronized List<DownloadItem> getAll() {
        // Returns a copy, so callers can iterate over it while items are added or removed.
        return new ArrayList<>(items);
    }

    public final List<DownloadItem> getItems() {
        return getAll();
    }

    public final List<DownloadItem> getDownloads() {
        return getAll();
    }

    public final synchronized void removeItem(DownloadItem item) {
        // DownloadItem does not override equals, so only this exact instance is removed.
        items.remove(item);
        save();
    }

    public final void remove(DownloadItem item) {
        removeItem(item);
    }

    public final void putTask(BaseDownloadTask task) {
        runningTasks.put(task.getId(), task);
    }

    public final void removeTask(int id) {
        runningTasks.remove(id);
    }

    final void bindHolder(int taskId, DownloadViewHolder holder) {
        BaseDownloadTask task = runningTasks.get(taskId);
        if (task != null) {
            // Tags the running task with the holder; an id with no running task is ignored.
            task.setTag(holder);
        }
    }

    /**
     * Hands the running tasks of a screen's earlier listener (one of the same class) to this one.
     */
    public final void addListener(FileDownloadListener listener) {
        for (int i = 0; i < runningTasks.size(); i++) {
            BaseDownloadTask task = runningTasks.valueAt(i);
            // Only tasks whose current listener has exactly this class are moved to the new
            // listener; tasks followed by other listener classes keep theirs.
            if (task.getListener() != null && task.getListener().getClass() == listener.getClass()) {
                FileDownloader.getImpl().replaceListener(task.getId(), listener);
            }
        }
    }

    final void registerActivity(WeakReference<DownloadManagerV2Activity> activity) {
        // Replaces any earlier service listener, so only the latest activity hears about the
        // service connection.
        if (serviceListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(serviceListener);
        }
        serviceListener = new DownloadServiceListener(activity);
        FileDownloader.getImpl().addServiceConnectListener(serviceListener);
        // Binds the FileDownloader service only when it is not yet connected; the listener added
        // above then hears the connection.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    final void registerListener(FileDownloadListener listener) {
        addListener(listener);
    }

    final void unregister() {
        if (serviceListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(serviceListener);
            serviceListener = null;
        }
        // Drops the view holders from all running tasks, so those tasks no longer refer to the
        // views of the screen that registered them.
        for (int i = 0; i < runningTasks.size(); i++) {
            runningTasks.valueAt(i).setTag(null);
        }
    }
}
