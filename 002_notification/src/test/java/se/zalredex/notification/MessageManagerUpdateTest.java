/*
 * Checks two MessageManager calls on a device with default Build values: updateMessage, which
 * changes only an id that is already active, and the addMessage overload whose boolean decides
 * whether the level filter applies. Each test reads results from Robolectric's notification shadow
 * through MessageManagerTest.shownTitle.
 */
package se.zalredex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * What only part 002's MessageManager has, on a generic device.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerUpdateTest {
    private ShadowNotificationManager notifications;
    private MessageManager manager;

    @Before
    public void setUp() {
        notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        manager = new MessageManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void updateMessageResendsActiveIdsThatPassTheFilter() {
        manager.addMessage(MessageManagerTest.message(1, Message.LEVEL_WARNING, "Old"));
        // An update to active id 1 replaces its title. An update to id 2, never added, posts
        // nothing and does not make it active.
        manager.updateMessage(MessageManagerTest.message(1, Message.LEVEL_WARNING, "New"));
        manager.updateMessage(MessageManagerTest.message(2, Message.LEVEL_WARNING, "Not active"));
        assertEquals("New", MessageManagerTest.shownTitle(notifications, 1));
        assertNull(MessageManagerTest.shownTitle(notifications, 2));
        assertFalse(manager.isMessageActive(2));

        // With the filter at CRITICAL, a WARNING update is dropped and the earlier content stays
        // posted. forceAddMessage below its filter instead takes the message off.
        manager.setPassFilterLevel(MessageManager.EnableLevel.CRITICAL);
        manager.updateMessage(MessageManagerTest.message(1, Message.LEVEL_WARNING, "Filtered"));
        assertEquals("New", MessageManagerTest.shownTitle(notifications, 1));
    }

    @Test
    public void addMessageIgnoringLevelSkipsTheFilter() {
        // Filter NONE blocks every level. Passing false makes the add obey the filter and drops
        // message 1, while true bypasses it and posts message 2.
        manager.setPassFilterLevel(MessageManager.EnableLevel.NONE);
        manager.addMessage(MessageManagerTest.message(1, Message.LEVEL_INFO, "Ignored"), false);
        manager.addMessage(MessageManagerTest.message(2, Message.LEVEL_INFO, "Passed"), true);
        assertFalse(manager.isMessageActive(1));
        assertTrue(manager.isMessageActive(2));
        assertEquals("Passed", MessageManagerTest.shownTitle(notifications, 2));
    }
}
