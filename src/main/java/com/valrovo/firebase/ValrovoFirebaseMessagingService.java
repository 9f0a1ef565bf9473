/*
 * Shows a system notification for each incoming data message. It reads the title, body, image URL,
 * type and param fields from the message data, downloads the image, and builds a notification that
 * uses the image as both the large icon and the expanded picture. Tapping the notification opens
 * ActionActivity with type and param as extras. Messages that have no data fields produce no
 * notification here.
 */
package com.valrovo.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ValrovoFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Downloads and decodes the image at the given URL on the calling thread; a null or malformed
     * URL, a network error or any other exception is printed and gives null.
     */
    private static Bitmap fetchBitmap(String value) {

        try {
            URL url = new URL(value);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream also returns null when the bytes are not an image it can decode.
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data map is read; the message's notification part is not used to build
        // anything.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            String image = data.get("image");

            String title = data.get("title");
            String body = data.get("body");
            // The download happens before the notification is built, so a slow image server delays
            // the notification itself.
            Bitmap bitmap = fetchBitmap(image);
            String type = data.get("type");
            String param = data.get("param");
            Intent intent = new Intent(this, ActionActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("param", param);
            // CLEAR_TOP means that if ActionActivity is already in the task, the activities above
            // it are closed instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent be used only once, and FLAG_IMMUTABLE stops
            // the receiver from changing the intent; newer Android versions require mutability to
            // be stated explicitly.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.logo_new_new)

                    .setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(body))
                    .setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8+ shows a notification only on a channel of the app
            notificationManager.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            // The builder must use the same channel id that was just registered, or the
            // notification is not shown on Android 8 and later.
            notificationBuilder.setChannelId("push");

            // The fixed id 0 makes each new notification from this service replace the one before
            // it instead of adding another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }


        remoteMessage.getNotification();
    }
}
