package se.zalredex.notification;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is designed to let add/remove {@link Message} to the client notification system.
 * This can be used by apps that are not part of system app deployment, but still want
 * to use Messages to show diagnostic message on client system.
 *
 * Messages are added to a client specific adapter chosen from the device.
 * Removal however are done only with Message id.
 * This implies that Messages added here are managed from the host application only.
 * It's not able to remove Messages that has been added, and removed, from other sources.
 */
public class MessageManager {
    /**
     * Values match the Message levels so the filter compares them directly. NONE is
     * Integer.MAX_VALUE, above every level, so it blocks all messages.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EnableLevel.SYSTEM, EnableLevel.INFO, EnableLevel.WARNING, EnableLevel.CRITICAL, EnableLevel.NONE})
    public @interface EnableLevel {
        int SYSTEM = Message.LEVEL_SYSTEM;
        int INFO = Message.LEVEL_INFO;
        int WARNING = Message.LEVEL_WARNING;
        int CRITICAL = Message.LEVEL_CRITICAL;
        int NONE = Integer.MAX_VALUE;
    }

    /**
     * Evaluated once when the class loads. Device, model and product names are compared ignoring
     * case.
     */
    private static final boolean IS_SID_CONSTRUCTION = "doris".equalsIgnoreCase(Build.DEVICE);
    private static final boolean IS_SID_INTEGRATION = "ingvar".equalsIgnoreCase(Build.DEVICE);
    private static final boolean IS_SID = IS_SID_CONSTRUCTION || IS_SID_INTEGRATION;

    private static final boolean IS_ZB = "IC_GFX".equalsIgnoreCase(Build.MODEL);

    private static final boolean IS_COPILOT2 = "copilot2".equalsIgnoreCase(Build.DEVICE);
    private static final boolean IS_HYDRA_INTEGRATION = "integration".equalsIgnoreCase(Build.DEVICE);
    private static final boolean IS_HERCULES = "hercules".equalsIgnoreCase(Build.DEVICE);
    private static final boolean IS_HYDRA = IS_COPILOT2 || IS_HYDRA_INTEGRATION || IS_HERCULES;

    private static final boolean IS_COPILOT2_EMULATOR = "copilot2_emulator".equalsIgnoreCase(Build.PRODUCT);

    private final MessageAdapter messageAdapter;

    /**
     * Ids this instance has added and not yet removed. Each id appears at most once, because
     * addMessage skips active ids. The list is not synchronized.
     */
    private final List<Integer> activeMessageIds = new ArrayList<>();

    private static final String LOG_TAG = "MessageManager";
    private int mEnabledLevel = EnableLevel.SYSTEM;

    /**
     * Constructor for {@link MessageManager} class.
     * Creates message manager without any timeout functionality.
     */
    public MessageManager(@NonNull Context appContext) {
        this.messageAdapter = create(appContext);
        this.activeMessageIds.clear();
    }

    /**
     * Adds {@link Message} to AM notification center.
     */
    public void addMessage(@NonNull Message message) {
        // Messages below the filter are dropped; with WARNING (20) set, INFO (10) and SYSTEM (0)
        // are ignored. An id that is already active is skipped even if the content differs, and
        // forceAddMessage replaces it.
        if (message.getLevel() < mEnabledLevel || isMessageActive(message.getId())) {
            return;
        }

        // The id is recorded before the adapter call, so it stays recorded if the adapter throws.
        activeMessageIds.add(message.getId());
        messageAdapter.add(message);
        Log.i(LOG_TAG, "Message (ID: " + message.getId()
                + ", Title: " + message.getTitle()
                + ", Summary: " + message.getSummary()
                + ") is now active.");
    }

    /**
     * Removes any active {@link Message} with the same id and adds the given one to AM notification center.
     */
    public void forceAddMessage(@NonNull Message message) {
        // If the new message is below the filter level, the old one is still removed and nothing
        // replaces it.
        removeMessage(message.getId());
        addMessage(message);
    }

    /**
     * Removes {@link Message} from AM notification center.
     */
    public void removeMessage(int id) {
        // Only ids added through this instance are sent to the adapter for removal.
        if (!isMessageActive(id)) {
            return;
        }

        messageAdapter.remove(id);
        // An iterator is used because List.remove(int) would treat the id as an index. Stopping at
        // the first match is enough, since each id appears once.
        for (Iterator<Integer> it = activeMessageIds.iterator(); it.hasNext();) {
            int activeMessageId = it.next();
            if (activeMessageId == id) {
                it.remove();
                break;
            }
        }

        Log.i(LOG_TAG, "Message (ID: " + id + ") is now inactive.");
    }

    /**
     * Removes {@link Message} from AM notification center.
     */
    public void removeMessage(@NonNull Message message) {
        removeMessage(message.getId());
    }

    /**
     * Removes all active {@link Message}s from AM notification center.
     */
    public void removeAllMessages() {
        activeMessageIds.clear();
        messageAdapter.removeAll();
    }

    /**
     * Sets the lowest message level that is passed on when adding messages.
     */
    public void setPassFilterLevel(@EnableLevel int level) {
        mEnabledLevel = level;
    }

    /**
     * Checks if a {@link Message} with specified {@code id} is active at AM notification.
     */
    public boolean isMessageActive(int id) {
        return activeMessageIds.contains(id);
    }

    // Private methods.

    private static MessageAdapter create(Context appContext) {
        // SID is checked first, so a device matching both SID and ZB names gets the SID adapter.
        // Devices that match no name fall back to platform notifications.
        if (IS_SID) {
            return new AdapterSid(appContext, appContext.getPackageName());
        } else if (IS_ZB || IS_HYDRA || IS_COPILOT2_EMULATOR) {
            return new AdapterZb(appContext);
        } else {
            return new AdapterGeneric(appContext);
        }
    }
}
