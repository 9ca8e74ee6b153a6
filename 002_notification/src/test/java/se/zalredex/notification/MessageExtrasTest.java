/*
 * Checks the Message fields bannerTimeout, minimumTimeActive and excludeFromHistory: both their
 * defaults and set values must survive a Parcel round trip through MessageTest.parcelled.
 */
package se.zalredex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fields that only part 002's Message has.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageExtrasTest {
    @Test
    public void extrasKeepDefaultsSetValuesAndParcel() {
        // Defaults are read after parcelling too, so UNDEFINED and false must survive the round
        // trip, not only come from the Builder.
        Message defaults = MessageTest.parcelled(new Message.Builder(1).build());
        assertEquals(Message.UNDEFINED, defaults.getBannerTimeout());
        assertEquals(Message.UNDEFINED, defaults.getMinimumTimeActive());
        assertFalse(defaults.getExcludeFromHistory());

        Message message = MessageTest.parcelled(new Message.Builder(2).audio(12).bannerTimeout(Message.TIMEOUT_SHORT)
                .minimumTimeActive(Message.TIMEOUT_MEDIUM).excludeFromHistory(true).build());
        assertEquals(12, message.getAudioResId());
        assertEquals(Message.TIMEOUT_SHORT, message.getBannerTimeout());
        assertEquals(Message.TIMEOUT_MEDIUM, message.getMinimumTimeActive());
        assertTrue(message.getExcludeFromHistory());
    }
}
