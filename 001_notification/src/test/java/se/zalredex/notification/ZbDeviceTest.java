/*
 * Runs MessageManager on a device whose Build.MODEL is "IC_GFX", where adds and removes arrive as
 * calls to the MessagesProvider registered at its authority. Unlike the started services of the
 * SID test, no delivery step is needed, so the provider's map is read straight after each manager
 * call.
 */
package se.zalredex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import se.zalredex.MessagesProvider;

/**
 * MessageManager on a ZB device, where AdapterZb calls the ZbAlert client's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ZbDeviceTest {
    private MessagesProvider provider;
    private MessageManager manager;

    @Before
    public void setUp() {
        // MessageManager reads Build when it first loads, which is after this.
        ShadowBuild.setModel("IC_GFX");
        // Registering under AUTHORITY lets the manager's calls reach this instance, whose map the
        // test reads.
        provider = Robolectric.setupContentProvider(MessagesProvider.class, MessagesProvider.AUTHORITY);
        manager = new MessageManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void callsReachTheZbAlertProvider() {
        Message first = new Message.Builder(1).level(Message.LEVEL_WARNING).title("Low fuel").dtcId("DTC-1").build();
        manager.addMessage(first);
        manager.addMessage(MessageManagerTest.message(2, Message.LEVEL_INFO, "Info"));
        Map<Integer, Message> shown = provider.getMessages();
        // Compared through toString, so the message read back from the provider need not be the
        // same object.
        assertEquals(first.toString(), shown.get(1).toString());
        assertEquals("[1, 2]", shown.keySet().toString());

        manager.removeMessage(1);
        assertEquals("[2]", shown.keySet().toString());
        manager.removeAllMessages();
        assertTrue(shown.isEmpty());
    }
}
