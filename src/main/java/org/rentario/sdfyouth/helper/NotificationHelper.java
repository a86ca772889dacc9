/*
 * Builds and posts notifications. getNotificationBuilder sets the icon, title, text, channel and
 * auto-cancel, and the caller may add more. showSchemeNotification then builds the notification,
 * creates its channel on API 26 and up, and posts it under the given id.
 */
package org.rentario.sdfyouth.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

import org.rentario.sdfyouth.R;

public class NotificationHelper {

    /**
     * Static, so ids keep counting across all instances. The counter starts at 0, so the first id
     * is 1, then 2, and so on, and incrementAndGet keeps ids distinct across threads.
     */
    private static final AtomicInteger mNotificationId = new AtomicInteger();
    private Context mContext;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    /**
     * A new id on each call, so every notification stands on its own.
     */
    public static int getNotificationId() {
        return mNotificationId.incrementAndGet();
    }

    public NotificationCompat.Builder getNotificationBuilder(String title, String text, String channelId, boolean autoCancel) {
        return new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.ic_bell)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel);
    }

    /**
     * From API 26 the notification's channel is created first, under the given name.
     */
    public void showSchemeNotification(NotificationCompat.Builder builder, String channelName, int notificationId) {
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is read from the built notification, so it always matches the one
            // passed to getNotificationBuilder.
            manager.createNotificationChannel(new NotificationChannel(notification.getChannelId(), channelName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Posting with an id that is already shown replaces that notification.
        manager.notify(notificationId, notification);
    }
}
