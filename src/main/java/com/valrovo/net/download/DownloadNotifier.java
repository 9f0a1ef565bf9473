/*
 * Tracks the ids of running downloads in a shared singleton and shows their count in one ongoing
 * notification. Callers change pendingIds, for example with removePending, and then call
 * notifyChanges. notifyChanges compares the set's size with the last count it posted and only
 * touches the notification when the two differ. A count of zero cancels the notification. Any
 * other count creates the low-importance channel on Android O and later, then posts a notification
 * that opens the download manager screen when tapped.
 */
package com.valrovo.net.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ids of the downloads that run and shows their count in an ongoing notification.
 */
public final class DownloadNotifier {
    private static DownloadNotifier instance;
    public final Set<Integer> pendingIds = new HashSet<>();
    /**
     * Count last posted. It starts at 0, which matches no notification being shown, so a first
     * call with an empty set does nothing.
     */
    private int shownCount;

    /**
     * Synchronized, so that concurrent first calls still create only one instance.
     */
    public static synchronized DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    public final void removePending(int id) {
        pendingIds.remove(id);
    }

    public final void notifyChanges() {
        int count = pendingIds.size();
        // Skip when nothing changed: with 2 shown and 2 pending, posting again would give the same
        // text.
        if (count == shownCount) {
            return;
        }
        shownCount = count;

        Context context = MyApplication.context;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (count == 0) {
            // Same id as the notify call below, so this removes exactly the notification posted
            // there.
            notificationManager.cancel(1021);
            return;
        }

        // Channels exist only from Android O on; the channel is created again on each post, and
        // creating an existing id leaves that channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("downloads", context.getString(R.string.download_management),
                NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, DownloadManagerV2Activity.class);
        // Needed because the activity is started from the application context, outside any
        // activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Ongoing, so the user cannot swipe it away; only the cancel at a count of zero removes
        // it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "downloads")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(context.getString(R.string.download_management))
            .setContentText(context.getString(R.string.download_notification_text, count))
            .setContentIntent(contentIntent)
            .setOngoing(true);
        notificationManager.notify(1021, builder.build());
    }
}
