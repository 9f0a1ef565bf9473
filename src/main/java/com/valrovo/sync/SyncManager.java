/*
 * Coordinates two-way sync of local tables with a remote service, one table at a time on a single
 * background thread. Each SyncTask first calls downloadUpdates, which pages server changes into
 * the local database and applies deletions. It then calls commitChanges, which uploads rows the
 * table reports as changed and records the ids and version the server returns. The versions table
 * ties each local row to a server id, a version and a modified flag. The last server version per
 * table lives in default shared preferences under version_table_ plus the table type.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.valrovo.account.UserSession;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.database.HighlightEntry;
import com.valrovo.reader.gui.logic.DeviceIdProvider;
import com.valrovo.reader.gui.storage.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;

public final class SyncManager {
    /**
     * Created by getInstance with the application context; markModified, markDeleted and SyncTask
     * all reach the manager through it.
     */
    private static SyncManager instance;
    Context context;
    public TextView statusText;
    final SharedPreferences preferences;
    View statusLayout;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that first calls
     * getInstance; that thread must have a Looper or construction throws.
     */
    final Handler handler;
    StatusListener statusListener;
    /**
     * One worker thread, so queued sync tasks and mark runnables run strictly in submission order
     * and never overlap; restart swaps in a fresh pool.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    private Runnable idleRunnable = new NoOpRunnable(this);
    SyncStatusPanel statusPanel = new SyncStatusPanel(this);
    /**
     * A shared sink for tasks whose outcome only needs logging: it ignores items and reports
     * errors, and every task using it calls it directly.
     */
    rx.Subscriber<String> errorSubscriber = new ErrorLoggingSubscriber(this);

    private SyncManager(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.handler = new Handler();
    }

    /**
     * Returns 0 when this table has never stored a version, so the first download sends
     * clientVersion 0.
     */
    private int getTableVersion(int tableType) {
        return this.preferences.getInt("version_table_" + tableType, 0);
    }

    /**
     * Restores one pass of server rows and returns those whose restoreRow result was non-null, so
     * the caller can feed them back for another pass. A row restored with a null result gets the
     * versions entry matching server_id = ScopeId cleared to modified 0 and stamped with
     * newVersion. updatedCountSoFar is a copy, so the counter restarts from the caller's value on
     * each pass: starting at 20 with three restored rows, it reaches 23 and no status is posted.
     */
    final JSONArray processRows(JSONArray updateRows, int tableType, SQLiteDatabase db, SyncTable table, int newVersion, int updatedCountSoFar, int total) {
        JSONArray updated = new JSONArray();
        for (int i = 0; i < updateRows.length(); i++) {
            try {
                JSONObject row = updateRows.getJSONObject(i);

                // content holds four header values followed by the row data
                int scopeId = row.getInt("ScopeId");
                // Device stays empty when the field is JSON null, and restoreRow receives it as
                // is.
                String device = "";
                if (!row.isNull("Device")) {
                    device = row.getString("Device");
                }
                JSONArray content = new JSONArray(row.getString("Content"));
                // Slots 0 and 2 are read only to check that they are ints. A value that cannot be
                // read as an int throws JSONException, and the catch below then drops the row for
                // good.
                if (!content.isNull(0)) {
                    content.getInt(0);
                }
                // A null type slot counts as 1; only type 1 maps to a table below.
                int type = !content.isNull(1) ? content.getInt(1) : 1;
                if (!content.isNull(2)) {
                    content.getInt(2);
                }
                int userDbId = !content.isNull(3) ? content.getInt(3) : 0;

                // rebuild JSONArray from index 4 onwards (the actual row data)
                JSONArray fixedContent = new JSONArray();
                for (int index = 4; index < content.length(); index++) {
                    fixedContent.put(content.get(index));
                }
                content = fixedContent;

                // Table types map as 0 HighlightTable, 1 NotesTable, 2 FavBooksTable, 3
                // BooksTable, 4 LastSearchTable, 5 LabelsTable and 6 NotesLabelsTable. Any other
                // type, or a type slot other than 1, yields null, and restoreRow then throws
                // NullPointerException. That exception is not caught here and aborts the caller's
                // transaction.
                Object restored = ((tableType == 0 && type == 1) ? new HighlightTable() : (tableType == 1 && type == 1) ? new NotesTable() : (tableType == 3 && type == 1) ? new BooksTable() : (tableType == 2 && type == 1) ? new FavBooksTable() : (tableType == 4 && type == 1) ? new LastSearchTable() : (tableType == 5 && type == 1) ? new LabelsTable() : (tableType == 6 && type == 1) ? new NotesLabelsTable() : null)
                        .restoreRow(content, db, scopeId, newVersion, userDbId, device);
                if (restored != null) {
                    updated.put(row);
                } else {
                    // Pre-increment counts this restored row before the every-tenth check.
                    if (++updatedCountSoFar % 10 == 0) {
                        postStatus(updatedCountSoFar + "/" + total, table);
                    }
                    db.execSQL("update versions set modified = 0, version = " + newVersion + " where table_type = " + table.getTableType() + " and server_id = " + scopeId);
                }
            } catch (JSONException e) {
                // A malformed row is printed and left out of the returned array, so it is neither
                // retried nor marked synced.
                e.printStackTrace();
            }
        }
        return updated;
    }

    /**
     * Deferred: nothing is queued until subscription, when SyncTaskAction submits a task for this
     * table.
     */
    private Observable<String> createSyncObservable(SyncTable syncTable) {
        return Observable.create(new SyncTaskAction(this, syncTable));
    }

    /**
     * Runs on the sync executor, so the flag write queues behind any sync in progress.
     */
    public static void markModified(Context context, int tableType, int id) {
        getInstance().executor.submit(new MarkModifiedRunnable(context, tableType, id));
    }

    /**
     * Pulls server changes for one table page by page until the response's remained flag is false.
     * Each page sends the stored clientVersion and the lastScopeId from the previous page,
     * starting at 0. Each page blocks on future.get, so this must run off the thread Volley
     * delivers on; SyncTask runs it on the executor. Returns silently when the user is not logged
     * in.
     */
    static void downloadUpdates(SyncManager manager, SyncTable table) throws Exception {
        if (new UserSession(manager.context).isLoggedIn()) {
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance(manager.context).getWritableDatabase();
            String url = AppConfig.resolveHost("https://users.sync-service.example") + "/api/sync/UpdateV2";
            int tableType = table.getTableType();
            int clientVersion = manager.getTableVersion(tableType);
            try {
                int lastScopeId = 0;
                int total = 0;
                int updatedCount = 0;
                boolean changed = false;
                boolean remained;
                int version;
                do {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("clientVersion", clientVersion);
                        body.put("tableType", tableType);
                        // Downloads send an empty rows list; uploads go through commitChanges.
                        body.put("rows", new ArrayList());
                        body.put("session", UserSession.getUuid(manager.context));
                        body.put("lastScopeId", lastScopeId);
                    } catch (JSONException e) {
                        // A put failure is only printed, and the request goes out with whatever
                        // fields were set.
                        e.printStackTrace();
                    }
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, future, future);
                    RequestQueue queue = NetworkManager.getInstance(manager.context).getRequestQueue();
                    request.setRetryPolicy(NetworkManager.getRetryPolicy());
                    queue.add(request);
                    // Volley errors surface here as ExecutionException and propagate to SyncTask,
                    // which then skips the upload phase.
                    JSONObject response = future.get();
                    JSONArray deletedIds = response.getJSONArray("deletedIds");
                    JSONArray updateRows = response.getJSONArray("updateRows");
                    version = response.getInt("version");
                    lastScopeId = response.getInt("lastScopeId");
                    remained = response.getBoolean("remained");
                    // Total is taken from the first page that reports a nonzero value and kept
                    // from then on for the progress text.
                    if (total == 0) {
                        total = response.getInt("total");
                    }
                    manager.postStatus(updatedCount + "/" + total, table);
                    // Deletions are applied outside the transaction below, so they stay even if
                    // restoring this page's rows fails.
                    table.deleteRows(writableDatabase, deletedIds);
                    // This branch ends the whole download. Version rows newer than the server's
                    // are re-stamped with the server version, the stored version drops to the
                    // server's, and no updates, post-processing or broadcasts run. Example: a
                    // stored 12 against a server 9 sets rows with versions 10 to 12 to version 9
                    // and modified 1.
                    if (version < clientVersion) {
                        // the server is older than the local copy: flag newer rows as modified
                        DatabaseHelper.getInstance(MyApplication.appContext).getDatabase().execSQL("update versions set version = ? , modified = 1 where table_type = ? and version > ?", new String[]{String.valueOf(version), String.valueOf(tableType), String.valueOf(version)});
                        PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext).edit().putInt("version_table_" + tableType, version).commit();
                        return;
                    }
                    try {
                        // All restore passes for a page share one transaction; an exception rolls
                        // back every pass and is rethrown.
                        writableDatabase.beginTransaction();
                        // Allows at most 16 processRows calls, for attempt 0 through 15; rows
                        // still pending after that stay unapplied and the loop moves on.
                        int attempt = 0;
                        // rows that could not be restored yet are retried
                        for (JSONArray pending = updateRows; pending != null && pending.length() > 0 && attempt <= 15; pending = manager.processRows(pending, tableType, writableDatabase, table, version, updatedCount, total), attempt++) {
                        }
                        writableDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        writableDatabase.endTransaction();
                    }
                    // Counts every row on the page, whether or not it was restored.
                    updatedCount += updateRows.length();
                    manager.postStatus(updatedCount + "/" + total + " ", table);
                    // In effect changed = changed or this page had any deletion or update, so a
                    // single non-empty page is enough to set it.
                    if (!changed && deletedIds.length() <= 0 && updateRows.length() <= 0) {
                        changed = false;
                    } else {
                        changed = true;
                    }
                } while (remained);
                // Post-processing and broadcasts run only after the last page.
                if (table.getTableType() == 3) {
                    BookEntry.initUserOrder();
                }
                if (table.getTableType() == 0) {
                    HighlightEntry.fixHighlightBookNumbers(writableDatabase);
                }
                // Saves the version from the last page. If any page threw, this is never reached,
                // and the next sync asks again from the old version.
                manager.preferences.edit().putInt("version_table_" + tableType, version).commit();
                // Changes to notes, labels and notes-labels share one broadcast action, books use
                // another, and the other tables send none.
                if (changed) {
                    int changedType = table.getTableType();
                    if (changedType == 1) {
                        manager.context.sendBroadcast(new Intent("com.valrovo.action_change_notes"));
                    }
                    if (changedType == 3) {
                        manager.context.sendBroadcast(new Intent("com.valrovo.action_change_book_list"));
                    }
                    if (changedType == 5) {
                        manager.context.sendBroadcast(new Intent("com.valrovo.action_change_notes"));
                    }
                    if (changedType == 6) {
                        manager.context.sendBroadcast(new Intent("com.valrovo.action_change_notes"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a status line from the table's title resource and the progress text, mapping 0/0 to
     * empty so that no count shows before totals are known. Types 5 and 6 share a title, while
     * type 3 and any unknown type fall to the books title. Nothing is posted while no listener is
     * set.
     */
    final void postStatus(String progress, SyncTable table) {
        if (progress != null && progress.equalsIgnoreCase("0/0")) {
            progress = "";
        }
        String title;
        switch (table.getTableType()) {
            case 0:
                title = this.context.getString(R.string.sync_highlights);
                break;
            case 1:
                title = this.context.getString(R.string.sync_notes);
                break;
            case 2:
                title = this.context.getString(R.string.sync_fav_books);
                break;
            case 4:
                title = this.context.getString(R.string.sync_last_search);
                break;
            case 5:
            case 6:
                title = this.context.getString(R.string.sync_note_category);
                break;
            default:
                title = this.context.getString(R.string.sync_books);
                break;
        }
        if (this.statusListener != null) {
            this.handler.post(new StatusPostRunnable(this, title, progress));
        }
    }

    /**
     * Each id in jsonArray is a server id; its versions row is cleared to modified 0 and stamped
     * with the new version. Ids with no matching row are ignored.
     */
    private void markUpdated(JSONArray jsonArray, int tableType, int version) throws JSONException {
        SQLiteDatabase db = DatabaseHelper.getInstance(this.context).getDatabase();
        for (int i = 0; i < jsonArray.length(); i++) {
            int id = jsonArray.getInt(i);
            db.execSQL("update versions set modified = 0, version = ? where table_type = ? and server_id = ?", new String[]{String.valueOf(version), String.valueOf(tableType), String.valueOf(id)});
        }
    }

    /**
     * Links a server row to a local row that this device created. It applies only when localId is
     * negative, device matches this device's URL-encoded id ignoring case, and the local table has
     * a row with _id = |localId|. Example: localId -42 with serverId 900 sets server_id 900 on the
     * versions row with id 42 through applyNewIds and returns true. Otherwise it returns false.
     */
    public static boolean linkOwnRow(int localId, String device, int serverId, int tableType, int newVersion, String tableName) throws JSONException {
        String deviceId = URLEncoder.encode(DeviceIdProvider.getDeviceId(MyApplication.appContext));
        if (localId < 0 && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(device) && deviceId.toLowerCase().equals(device.toLowerCase())) {
            Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select count(*) from " + tableName + " where _id = " + Math.abs(localId), null);
            // If the count query returns no row at all, the link still goes ahead.
            if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                cursor.close();
                return false;
            }
            cursor.close();
            JSONArray idPair = new JSONArray();
            idPair.put(localId);
            idPair.put(serverId);
            JSONArray idPairs = new JSONArray();
            idPairs.put(idPair);
            applyNewIds(idPairs, tableType, newVersion);
            return true;
        }
        return false;
    }

    /**
     * Created on first call with the application context; the first caller's thread also supplies
     * the handler's looper.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager(MyApplication.appContext);
        }
        return instance;
    }

    /**
     * Queued on the same executor as syncs, like markModified.
     */
    public static void markDeleted(Context context, int tableType, int id) {
        getInstance().executor.submit(new MarkDeletedRunnable(context, tableType, id));
    }

    /**
     * Uploads the rows queryLocalChanges returns, each sent as a JSON array of its column values
     * read as strings; it does nothing when there are no rows or the user is logged out. Network
     * failures from future.get propagate to SyncTask. Failures while applying the response are
     * printed and swallowed, so the task still reports success.
     */
    static void commitChanges(SyncManager manager, SyncTable syncTable) throws InterruptedException, ExecutionException {
        if (new UserSession(manager.context).isLoggedIn()) {
            SQLiteDatabase database = DatabaseHelper.getInstance(manager.context).getDatabase();
            int clientVersion = manager.getTableVersion(syncTable.getTableType());
            Cursor cursor = syncTable.queryLocalChanges(database);
            JSONArray rows = new JSONArray();
            JSONArray globalIds = new JSONArray();
            if (cursor.moveToFirst()) {
                do {
                    JSONArray row = new JSONArray();
                    int column = 0;
                    while (column < cursor.getColumnCount()) {
                        row.put(cursor.getString(column));
                        column++;
                    }
                    rows.put(row);
                    // A getSortOrder of -1 sends an empty globalIds list; otherwise that column
                    // index supplies one global id per row, in row order.
                    if (syncTable.getSortOrder() != -1) {
                        globalIds.put(cursor.getString(syncTable.getSortOrder()));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (rows.length() != 0) {
                String url = AppConfig.resolveHost("https://users.sync-service.example") + "/api/sync/Commit";
                JSONObject body = new JSONObject();
                try {
                    body.put("clientVersion", clientVersion);
                    body.put("rows", rows);
                    body.put("tableType", syncTable.getTableType());
                    body.put("session", UserSession.getUuid(manager.context));
                    body.put("globalIds", globalIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, future, future);
                request.setRetryPolicy(NetworkManager.getRetryPolicy());
                NetworkManager.getInstance(manager.context).getRequestQueue().add(request);
                JSONObject response = future.get();
                try {
                    database.beginTransaction();
                    JSONArray newIds = response.getJSONArray("newIds");
                    JSONArray updatedIds = response.getJSONArray("updatedIds");
                    int version = response.getInt("version");
                    // The preference write commits at once and is not undone if the transaction
                    // rolls back.
                    manager.preferences.edit().putInt("version_table_" + syncTable.getTableType(), version).commit();
                    // New ids pair local rows with fresh server ids, while updated ids are server
                    // ids whose rows the server accepted.
                    applyNewIds(newIds, syncTable.getTableType(), version);
                    manager.markUpdated(updatedIds, syncTable.getTableType(), version);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Each entry is a two-element array [signedId, serverId]. A positive signedId is matched
     * against server_id, and a zero or negative one against the local id by absolute value. The
     * matched row gets the version, modified 0 and the server id. Example: [-7, 310] for table
     * type 1 updates the row with table_type 1 and id 7; if none exists,
     * VersionDao.insertVersion(1, 7, 310, version) adds it.
     */
    private static void applyNewIds(JSONArray jsonArray, int tableType, int version) throws JSONException {
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object entry = jsonArray.get(i);
            // A non-array entry aborts the loop, and entries before it stay applied.
            if (!(entry instanceof JSONArray)) {
                throw new JSONException("JSONArray[" + i + "] is not a JSONArray.");
            }
            JSONArray idPair = (JSONArray) entry;
            int isServer = idPair.getInt(0) > 0 ? 1 : 0;
            int id = Math.abs(idPair.getInt(0));
            int serverId = idPair.getInt(1);
            ContentValues contentValues = new ContentValues();
            contentValues.put("version", Integer.valueOf(version));
            contentValues.put("modified", "0");
            contentValues.put("server_id", Integer.valueOf(serverId));
            StringBuilder stringBuilder = new StringBuilder("table_type = ");
            stringBuilder.append(tableType);
            stringBuilder.append(isServer != 0 ? " and server_id = " : " and id = ");
            stringBuilder.append(id);
            if (database.update("versions", contentValues, stringBuilder.toString(), null) == 0) {
                VersionDao.insertVersion(tableType, id, serverId, version);
            }
        }
    }

    /**
     * shutdownNow interrupts the running task and drops queued ones, including pending mark
     * writes, so dropped tasks never call back their subscribers. Later submissions go to the
     * fresh single-thread pool.
     */
    public final void restart() {
        this.executor.shutdownNow();
        this.executor = Executors.newFixedThreadPool(1);
        if (this.statusPanel != null) {
            SyncStatusPanel.stopProgress(this.statusPanel);
        }
    }

    /**
     * startFullSync writes the syncing text into syncStatusText when one is set.
     */
    public final void setStatusViews(View syncStatus, TextView syncStatusText) {
        this.statusLayout = syncStatus;
        this.statusText = syncStatusText;
    }

    /**
     * Read when each task is built and when each status is posted; null turns status posting off.
     */
    public final void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Queues the sync for one table named by its fully qualified class name; unknown or empty
     * names do nothing. Highlights and favourite books first queue a books sync with the logging
     * subscriber, so the single thread refreshes books before them. Labels go through
     * waitForPending instead of a single task.
     */
    public final void startSyncFor(String tableClassName) {
        UserSession userSession = new UserSession(MyApplication.appContext);
        if (!userSession.isLoggedIn()) {
            return;
        }
        if (!TextUtils.isEmpty(tableClassName)) {
            if (tableClassName.equals(BooksTable.class.getName())) {
                this.executor.submit(new SyncTask(this, new TextSubscriber(this, this.context.getString(R.string.sync_books)), new BooksTable(), this.statusListener));
            }
            if (tableClassName.equals(HighlightTable.class.getName())) {
                this.executor.submit(new SyncTask(this, this.errorSubscriber, new BooksTable(), this.statusListener));
                this.executor.submit(new SyncTask(this, new TextSubscriber(this, this.context.getString(R.string.sync_highlights)), new HighlightTable(), this.statusListener));
            }
            if (tableClassName.equals(NotesTable.class.getName())) {
                this.executor.submit(new SyncTask(this, new TextSubscriber(this, this.context.getString(R.string.sync_notes)), new NotesTable(), this.statusListener));
            }
            if (tableClassName.equals(FavBooksTable.class.getName())) {
                this.executor.submit(new SyncTask(this, this.errorSubscriber, new BooksTable(), this.statusListener));
                this.executor.submit(new SyncTask(this, new TextSubscriber(this, this.context.getString(R.string.sync_fav_books)), new FavBooksTable(), this.statusListener));
            }
            if (tableClassName.equals(LastSearchTable.class.getName())) {
                this.executor.submit(new SyncTask(this, new TextSubscriber(this, this.context.getString(R.string.sync_last_search)), new LastSearchTable(), this.statusListener));
            }
            if (tableClassName.equals(LabelsTable.class.getName())) {
                waitForPending(new TextSubscriber(this, this.context.getString(R.string.sync_note_category)));
            }
            if (tableClassName.equals(NotesLabelsTable.class.getName())) {
                this.executor.submit(new SyncTask(this, new TextSubscriber(this, this.context.getString(R.string.sync_note_category)), new NotesLabelsTable(), this.statusListener));
            }
        }
    }

    /**
     * Observable.concat subscribes to each source only after the previous one completes, so each
     * table's SyncTask is queued only once the previous one has finished. An error from any stage
     * stops the chain and reaches subscriber.
     */
    public final void syncAll(rx.Subscriber<String> subscriber) {
        Observable.concat(createSyncObservable(new BooksTable()), createSyncObservable(new HighlightTable()), createSyncObservable(new NotesTable()), createSyncObservable(new FavBooksTable()), createSyncObservable(new LastSearchTable()), Observable.create(new WaitForPendingAction(this)), createSyncObservable(new NotesLabelsTable())).subscribe(subscriber);
    }

    /**
     * Starts the label retry loop at once: the first onCompleted call runs the pending-count query
     * on the calling thread and always queues one labels sync.
     */
    public final void waitForPending(rx.Subscriber<String> subscriber) {
        new PendingChangesSubscriber(this, subscriber).onCompleted();
    }

    /**
     * Runs all tables in a fixed order on the executor and stops the progress indicator when the
     * notes-labels task succeeds or fails. Only the first labels sync is queued ahead of
     * notes-labels; any retries that PendingChangesSubscriber queues land after it. Errors in the
     * other tasks are only logged and do not stop later tasks.
     */
    public final void startFullSync() {
        UserSession userSession = new UserSession(this.context);
        if (!userSession.isLoggedIn()) {
            return;
        }
        if (this.statusText != null) {
            this.statusText.setText(R.string.syncing);
        }
        SyncStatusPanel.startProgress(this.statusPanel);
        this.executor.submit(new SyncTask(this, this.errorSubscriber, new BooksTable(), this.statusListener));
        this.executor.submit(new SyncTask(this, this.errorSubscriber, new HighlightTable(), this.statusListener));
        this.executor.submit(new SyncTask(this, this.errorSubscriber, new NotesTable(), this.statusListener));
        this.executor.submit(new SyncTask(this, this.errorSubscriber, new FavBooksTable(), this.statusListener));
        this.executor.submit(new SyncTask(this, this.errorSubscriber, new LastSearchTable(), this.statusListener));
        waitForPending(this.errorSubscriber);
        this.executor.submit(new SyncTask(this, new SyncCompleteListener(this), new NotesLabelsTable(), this.statusListener));
    }
}
