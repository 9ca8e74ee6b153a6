/*
 * Runs MessageManager on a device whose Build.DEVICE is "doris", where each add or remove starts
 * the diagnostic center's MessageHandlerService. Started intents only queue in Robolectric, so
 * deliverStartedServices runs each one through a service built for it, and only then does
 * MessageHandlerService.getMessages show the result. The checks cover every bundle key sent for a
 * message, how four message levels map to the service's levels, one intent per remove call, and an
 * unknown level throwing before any service starts.
 */
package se.zalredex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Map;

import se.zalredex.diagnosticcenter.service.MessageHandlerService;

/**
 * MessageManager on a SID device, where AdapterSid starts the SID client's service.
 */
@RunWith(RobolectricTestRunner.class)
public class SidDeviceTest {
    private Application app;
    private MessageManager manager;

    @Before
    public void setUp() {
        // MessageManager reads Build when it first loads, which is after this.
        ShadowBuild.setDevice("doris");
        app = RuntimeEnvironment.getApplication();
        manager = new MessageManager(app);
    }

    /**
     * Delivers each started-service intent to the service stand-in, as Android would, and
     * returns how many there were.
     */
    private int deliverStartedServices() {
        int count = 0;
        // Loops until the queue of started services is empty. count + 1 is passed as startId, so
        // each delivery gets a distinct start id.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; count++) {
            // Each intent must name the service explicitly by package and class; an implicit
            // intent fails here.
            assertEquals(new ComponentName("se.zalredex.diagnosticcenter",
                    "se.zalredex.diagnosticcenter.service.MessageHandlerService"), intent.getComponent());
            // A new service instance per intent is enough because the service keeps what it shows
            // in a static map that outlives each instance.
            Robolectric.buildService(MessageHandlerService.class, intent).create().startCommand(0, count + 1);
        }
        return count;
    }

    @Test
    public void requestsReachTheSidService() {
        PendingIntent action = MessageTest.action();
        manager.addMessage(new Message.Builder(1).level(Message.LEVEL_SYSTEM).priority(Message.PRIORITY_LOW)
                .timeout(Message.TIMEOUT_SHORT).title("Low fuel").summary("10% left").detailedDescription("Tank")
                .dtcId("DTC-1").action(action).hideHeadsUp().build());
        manager.addMessage(MessageManagerTest.message(2, Message.LEVEL_INFO, "Info"));
        manager.addMessage(MessageManagerTest.message(3, Message.LEVEL_WARNING, "Warning"));
        manager.addMessage(MessageManagerTest.message(4, Message.LEVEL_CRITICAL, "Critical"));
        // Each addMessage starts exactly one service, so four adds give four queued intents, none
        // delivered before this call.
        assertEquals(4, deliverStartedServices());

        // The map is keyed by the caller's package name and stays the same live object, so later
        // deliveries show through shown.
        Map<Integer, Bundle> shown = MessageHandlerService.getMessages(app.getPackageName());
        Bundle first = shown.get(1);
        assertEquals(Message.PRIORITY_LOW, first.getInt("priority"));
        assertEquals(Message.TIMEOUT_SHORT, first.getInt("timeout"));
        assertEquals("Low fuel", first.getString("title"));
        assertEquals("10% left", first.getString("summary"));
        assertEquals("Tank", first.getString("detailedDescription"));
        assertEquals("DTC-1", first.getString("dtcId"));
        assertEquals(action, first.getParcelable("action"));
        // flags is 1 for the message built with hideHeadsUp; the other messages' flags are not
        // checked.
        assertEquals(1, first.getInt("flags"));
        // Worked example: SYSTEM and INFO both arrive as level 0, and WARNING and CRITICAL both as
        // level 1, so these four Message levels collapse into two on the service side.
        int[] levels = new int[4];
        for (int id = 1; id <= 4; id++) {
            levels[id - 1] = shown.get(id).getInt("level");
        }
        assertEquals("[0, 0, 1, 1]", Arrays.toString(levels));

        manager.removeMessage(1);
        assertEquals(1, deliverStartedServices());
        // The remaining ids keep their order of addition because the service's map keeps insertion
        // order.
        assertEquals("[2, 3, 4]", shown.keySet().toString());
        manager.removeAllMessages();
        assertEquals(1, deliverStartedServices());
        assertTrue(shown.isEmpty());
    }

    @Test
    public void unknownLevelThrowsToTheCallerOfAdd() {
        // Level 15 is not a known level, so addMessage throws IllegalArgumentException to its
        // caller and leaves no intent queued for the service.
        assertThrows(IllegalArgumentException.class,
                () -> manager.addMessage(MessageManagerTest.message(5, 15, "Unknown")));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
