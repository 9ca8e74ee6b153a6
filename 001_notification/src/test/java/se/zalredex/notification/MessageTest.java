/*
 * Checks Message's Builder defaults and setters, and that a Parcel round trip gives back every
 * field. full sets every Builder option to a non-default value and assertFull reads each one back,
 * so the same pair checks both a built message and a parcelled one. The helpers action and
 * parcelled are reused by the other tests of this package.
 */
package se.zalredex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    static PendingIntent action() {
        // FLAG_IMMUTABLE is passed because newer Android versions require a PendingIntent to state
        // either it or FLAG_MUTABLE.
        return PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("open"),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Writes the message into a fresh Parcel and reads it back through CREATOR. Without
     * setDataPosition(0) rewinding the parcel, the read would start after the written data.
     */
    static Message parcelled(Message message) {
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Message.CREATOR.createFromParcel(parcel);
    }

    /**
     * Every value differs from the default checked in builderGivesDefaultsAndSetValues, so a field
     * lost in building or parcelling fails assertFull. hideHeadsUp turns shownAsHeadsUp from true
     * to false.
     */
    private static Message full(PendingIntent action) {
        return new Message.Builder(7).level(Message.LEVEL_CRITICAL).priority(Message.PRIORITY_HIGH)
                .timeout(Message.TIMEOUT_LONG).title("Engine hot").summary("Stop the machine")
                .detailedDescription("Coolant at 110 C").dtcId("DTC-1").action(action).actionName("Open")
                .icon(11).category(Message.MACHINE_NOTIFICATION).hideHeadsUp().audio(12).build();
    }

    private static void assertFull(Message message, PendingIntent action) {
        assertEquals(7, message.getId());
        assertEquals(Message.LEVEL_CRITICAL, message.getLevel());
        assertEquals(Message.PRIORITY_HIGH, message.getPriority());
        assertEquals(Message.TIMEOUT_LONG, message.getTimeout());
        assertEquals("Engine hot", message.getTitle());
        assertEquals("Stop the machine", message.getSummary());
        assertEquals("Coolant at 110 C", message.getDetailedDescription());
        assertEquals("DTC-1", message.getDtcId());
        // Equality, not identity, is checked, so a PendingIntent recreated from a Parcel still
        // passes.
        assertEquals(action, message.getAction());
        assertEquals("Open", message.getActionName());
        assertEquals(11, message.getIconResId());
        assertEquals(Message.MACHINE_NOTIFICATION, message.getCategory());
        assertFalse(message.shownAsHeadsUp());
        assertEquals(12, message.getAudioResId());
    }

    @Test
    public void builderGivesDefaultsAndSetValues() {
        Message defaults = new Message.Builder(1).build();
        assertEquals(1, defaults.getId());
        assertEquals(Message.LEVEL_INFO, defaults.getLevel());
        assertEquals(Message.PRIORITY_NONE, defaults.getPriority());
        assertEquals(Message.NO_TIMEOUT, defaults.getTimeout());
        // All five text fields are checked in one concatenation. A null default among them would
        // appear as the text null and fail.
        assertEquals("", defaults.getTitle() + defaults.getSummary() + defaults.getDetailedDescription()
                + defaults.getDtcId() + defaults.getActionName());
        assertNull(defaults.getAction());
        assertEquals(0, defaults.getIconResId());
        assertEquals(Message.APP_SYS_NOTIFICATION, defaults.getCategory());
        assertTrue(defaults.shownAsHeadsUp());
        assertEquals(0, defaults.getAudioResId());

        PendingIntent action = action();
        Message message = full(action);
        assertFull(message, action);
        // setDtcId changes the built message itself and returns it, so calls can chain after
        // build().
        assertSame(message, message.setDtcId("DTC-2"));
        assertEquals("DTC-2", message.getDtcId());
    }

    @Test
    public void parcelGivesEveryFieldBack() {
        PendingIntent action = action();
        assertFull(parcelled(full(action)), action);
        // A message with no action is also parcelled, to check that the null action survives the
        // round trip along with the default category and heads-up flag.
        Message withoutAction = parcelled(new Message.Builder(1).build());
        assertNull(withoutAction.getAction());
        assertEquals(Message.APP_SYS_NOTIFICATION, withoutAction.getCategory());
        assertTrue(withoutAction.shownAsHeadsUp());
    }
}
