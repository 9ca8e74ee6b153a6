/*
 * Checks MessageManager against Robolectric's notification manager on a device with default Build
 * values. Each test adds, replaces or removes messages, then reads what was posted back through
 * the ShadowNotificationManager. setUp gives the application an icon before it builds the manager,
 * and the first test expects that icon on the posted notification. Robolectric gives each test a
 * new application, so counts such as size() are absolute. The static helpers message and
 * shownTitle are reused by the SID, ZB and update tests.
 */
package se.zalredex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * MessageManager on a generic device, where AdapterGeneric posts platform notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    private Application app;
    private NotificationManager notificationManager;
    /**
     * Shadow of notificationManager. It records what was posted and cancelled, so tests can read
     * notifications back by id.
     */
    private ShadowNotificationManager notifications;
    private MessageManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The icon must be set before the manager is built. The first test expects it as the
        // posted notification's small icon, and the messages there set no icon of their own.
        app.getApplicationInfo().icon = android.R.drawable.ic_dialog_info;
        notificationManager = app.getSystemService(NotificationManager.class);
        notifications = shadowOf(notificationManager);
        manager = new MessageManager(app);
    }

    /**
     * Builds a message with only id, level and title set. Every other field keeps the Builder's
     * defaults, which MessageTest checks.
     */
    static Message message(int id, int level, String title) {
        return new Message.Builder(id).level(level).title(title).build();
    }

    /**
     * Returns null both when no notification with that id is posted and when it has no title
     * extra, so assertNull covers a removed message.
     */
    static String shownTitle(ShadowNotificationManager notifications, int id) {
        Notification notification = notifications.getNotification(id);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void addMessagePostsOneNotificationPerId() {
        PendingIntent action = MessageTest.action();
        manager.addMessage(new Message.Builder(1).title("Low fuel").summary("10% left").action(action).build());
        // A second add with an id that is already active changes nothing. The checks below still
        // see the first title, summary and action, and only one notification.
        manager.addMessage(message(1, Message.LEVEL_CRITICAL, "Other"));

        assertTrue(manager.isMessageActive(1));
        assertFalse(manager.isMessageActive(2));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(1);
        assertEquals("Low fuel", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("10% left", notification.extras.getString(Notification.EXTRA_TEXT));
        assertSame(action, notification.contentIntent);
        assertEquals(android.R.drawable.ic_dialog_info, notification.getSmallIcon().getResId());
        // The notification goes to channel "1", which must exist with that name, high importance
        // and vibration on.
        assertEquals("1", notification.getChannelId());
        NotificationChannel channel = notificationManager.getNotificationChannel("1");
        assertEquals("GENERIC_CHANNEL", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldVibrate());
    }

    @Test
    public void filterDropsLaterAddsBelowItsLevel() {
        // With the filter at WARNING, INFO message 1 is dropped and WARNING message 2 is posted.
        // Setting NONE then blocks even CRITICAL message 3. Message 2 stays active after the
        // filter changes, so the filter only acts on later adds.
        manager.setPassFilterLevel(MessageManager.EnableLevel.WARNING);
        manager.addMessage(message(1, Message.LEVEL_INFO, "Info"));
        manager.addMessage(message(2, Message.LEVEL_WARNING, "Warning"));
        manager.setPassFilterLevel(MessageManager.EnableLevel.NONE);
        manager.addMessage(message(3, Message.LEVEL_CRITICAL, "Critical"));

        assertFalse(manager.isMessageActive(1));
        assertTrue(manager.isMessageActive(2));
        assertFalse(manager.isMessageActive(3));
        assertEquals(1, notifications.size());
    }

    @Test
    public void forceAddMessageReplacesContent() {
        manager.addMessage(message(1, Message.LEVEL_INFO, "Old"));
        // forceAddMessage on an active id swaps in the new content, where addMessage would keep
        // the old content.
        manager.forceAddMessage(message(1, Message.LEVEL_INFO, "New"));
        assertEquals("New", shownTitle(notifications, 1));
        assertTrue(manager.isMessageActive(1));

        // Content below the filter still takes the old message off, and nothing replaces it.
        manager.setPassFilterLevel(MessageManager.EnableLevel.WARNING);
        manager.forceAddMessage(message(1, Message.LEVEL_INFO, "Filtered"));
        assertFalse(manager.isMessageActive(1));
        assertNull(shownTitle(notifications, 1));
    }

    @Test
    public void removeTakesOnlyActiveIdsOffTheDevice() {
        manager.addMessage(message(1, Message.LEVEL_INFO, "One"));
        manager.addMessage(message(2, Message.LEVEL_INFO, "Two"));
        manager.addMessage(message(3, Message.LEVEL_INFO, "Three"));
        // Posted by the app itself: an id this manager did not add is not sent for removal.
        notificationManager.notify(9, new Notification.Builder(app, "1").build());

        // Removal works both by id and by a Message with a matching id. Id 9 is still posted
        // afterwards, so the size of 2 counts notifications 3 and 9.
        manager.removeMessage(1);
        manager.removeMessage(message(2, Message.LEVEL_INFO, "Two"));
        manager.removeMessage(9);
        assertFalse(manager.isMessageActive(1));
        assertFalse(manager.isMessageActive(2));
        assertNull(shownTitle(notifications, 1));
        assertNull(shownTitle(notifications, 2));
        assertEquals("Three", shownTitle(notifications, 3));
        assertEquals(2, notifications.size());

        // The count drops to zero, so removeAllMessages also takes off notification 9, which this
        // manager never added.
        manager.removeAllMessages();
        assertFalse(manager.isMessageActive(3));
        assertEquals(0, notifications.size());
    }
}
