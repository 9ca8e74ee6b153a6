package se.zalredex.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The default generic implementation of a {@link MessageAdapter} using the platform notification API.
 * This implementation can be used on all Android platforms with minimal features.
 */
class AdapterGeneric implements MessageAdapter {
    private final Context context;
    private final NotificationManager notificationManager;
    private static final String CHANNEL_ID = "1";
    private static final String CHANNEL_NAME = "GENERIC_CHANNEL";

    AdapterGeneric(Context appContext) {
        this.context = appContext;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
    }

    /**
     * Below API 26 no channel is created. Creating a channel whose id already exists keeps the
     * importance it was first given.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void add(Message message) {
        // Below API 26 nothing is posted, while remove and removeAll still cancel by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // CHANNEL_ID must match the channel created in the constructor, and every message uses
            // the application's icon.
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getSummary())
                    .setContentIntent(message.getAction());
            // Posting again with the same id replaces the notification already shown.
            notificationManager.notify(message.getId(), builder.build());
        }
    }

    @Override
    public void remove(int id) {
        notificationManager.cancel(id);
    }

    @Override
    public void removeAll() {
        notificationManager.cancelAll();
    }
}
