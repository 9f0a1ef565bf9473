/*
 * Keeps one shared navigator per process that remembers the latest reading position of each book
 * in memory and starts ReaderActivity for a book. getInstance must be called before any other
 * method. Each call to it rebinds the stored Activity, so later activity starts use the most
 * recent caller's context. The SharedPreferences handle stays bound to the first Activity given.
 * Positions are keyed by the book id written as a decimal string.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valrovo.reader.engine.engine.ReaderActivity;

import java.util.HashMap;

public final class BookNavigator {
    private static BookNavigator instance;
    private final SharedPreferences preferences;
    private Activity activity;
    HashMap<String, String> lastPositions = new HashMap<>();

    private BookNavigator(Activity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * synchronized so two threads cannot both see null and build two instances.
     */
    public static synchronized BookNavigator getInstance(Activity activity) {
        if (instance == null) {
            instance = new BookNavigator(activity);
        }
        // The activity is replaced on every call, including when the instance already exists.
        instance.activity = activity;

        return instance;
    }

    /**
     * Replaces any earlier value for the same book: savePosition(7, 120) followed by
     * savePosition(7, 300) leaves the single entry "7" -> "300".
     */
    public final void savePosition(long bookId, int position) {
        if (this.lastPositions.containsKey(String.valueOf(bookId))) {
            this.lastPositions.remove(String.valueOf(bookId));
        }

        this.lastPositions.put(String.valueOf(bookId), String.valueOf(position));
    }

    /**
     * Sends the book id as a long extra under "bookid" and the flag under "isRoot". No launch
     * flags are added here; startActivityWithFlags is the path that adds them.
     */
    public final void openBookInNewTask(long bookId, boolean isRoot) {
        final Intent intent = new Intent(this.activity, ReaderActivity.class);
        intent.putExtra("bookid", bookId);
        intent.putExtra("isRoot", isRoot);

        this.activity.startActivity(intent);
        System.out.println("### open book by NEW task. bookId = " + bookId);
    }

    public final void startActivityWithFlags(Intent intent) {
        // The two flags are distinct single bits, so adding them gives the same value as OR-ing
        // them. Together they make Android start the activity in a new task even when a task for
        // it already exists.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.getLongExtra("bookid", 0L);

        this.activity.startActivity(intent);
    }
}
