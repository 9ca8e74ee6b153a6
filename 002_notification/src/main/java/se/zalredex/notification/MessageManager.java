/*
 * Tracks which message ids are active and forwards adds, updates and removals to one
 * MessageAdapter, chosen at construction from Build device, model and product strings. A level
 * filter drops messages below the enabled level. The active-id list gates adapter calls: add goes
 * through only for new ids, update only for active ids, and remove only for ids that were listed.
 */
package se.zalredex.notification;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager {

    /**
     * The values reuse Message's levels; NONE is Integer.MAX_VALUE, so no message level reaches it
     * and every message is filtered out unless ignoreLevel is true.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            EnableLevel.SYSTEM, EnableLevel.INFO, EnableLevel.WARNING, EnableLevel.CRITICAL,
            EnableLevel.NONE
    })
    public @interface EnableLevel {
        int SYSTEM = Message.LEVEL_SYSTEM;
        int INFO = Message.LEVEL_INFO;
        int WARNING = Message.LEVEL_WARNING;
        int CRITICAL = Message.LEVEL_CRITICAL;
        int NONE = Integer.MAX_VALUE;
    }

    /**
     * Computed once at class load with case-insensitive matches; these flags are used only to pick
     * the adapter in create.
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

    private final List<Integer> activeMessageIds = new CopyOnWriteArrayList<>();

    private static final String LOG_TAG = "MessageManager";

    /**
     * The default SYSTEM value of 0 lets every defined level through.
     */
    private int mEnabledLevel = EnableLevel.SYSTEM;

    public MessageManager(@NonNull Context appContext) {
        messageAdapter = create(appContext);
        activeMessageIds.clear();
    }

    public void addMessage(@NonNull Message message) {
        addMessage(message, false);
    }

    /**
     * For example, with the enabled level at WARNING (20), an INFO (10) message is dropped unless
     * ignoreLevel is true. An id that is already active is ignored, and the existing message
     * stays; use updateMessage or forceAddMessage to replace it.
     */
    public void addMessage(@NonNull Message message, Boolean ignoreLevel) {
        if (!ignoreLevel && message.getLevel() < mEnabledLevel) {
            return;
        }

        if (!isMessageActive(message.getId())) {
            activeMessageIds.add(message.getId());
            messageAdapter.add(message);

            Log.i(LOG_TAG, "Message (ID: " + message.getId()
                    + ", Title: " + message.getTitle()
                    + ", Summary: " + message.getSummary()
                    + ") is now active.");
        }
    }

    /**
     * Sends the new content through adapter.add, but only for an id that is already active and a
     * level that passes the filter; there is no option to bypass the level check here.
     */
    public void updateMessage(@NonNull Message message) {
        if (message.getLevel() >= mEnabledLevel && isMessageActive(message.getId())) {
            messageAdapter.add(message);

            Log.i(LOG_TAG, "Message (ID: " + message.getId()
                    + ", Title: " + message.getTitle()
                    + ", Summary: " + message.getSummary()
                    + ") was updated.");
        }
    }

    /**
     * Removes and then re-adds, so an active id is replaced; the re-add still goes through the
     * level filter, so a filtered message ends up removed and not shown.
     */
    public void forceAddMessage(@NonNull Message message) {
        removeMessage(message.getId());
        addMessage(message);
    }

    public void removeMessage(int id) {
        // The cast picks remove(Object) instead of remove(int index); without it, the id would be
        // taken as a list position.
        if (activeMessageIds.remove((Integer) id)) {
            messageAdapter.remove(id);

            Log.i(LOG_TAG, "Message (ID: " + id + ") is now inactive.");
        }
    }

    public void removeMessage(@NonNull Message message) {
        removeMessage(message.getId());
    }

    public void removeAllMessages() {
        activeMessageIds.clear();
        messageAdapter.removeAll();
    }

    /**
     * Affects only later add and update calls; messages that are already active stay.
     */
    public void setPassFilterLevel(@EnableLevel int level) {
        mEnabledLevel = level;
    }

    public boolean isMessageActive(int id) {
        return activeMessageIds.contains(id);
    }

    /**
     * The checks run in order, and the first matching device group decides the adapter.
     */
    private static MessageAdapter create(Context appContext) {
        if (IS_SID) {
            return new AdapterSid(appContext, appContext.getPackageName());
        } else if (IS_ZB || IS_HYDRA || IS_COPILOT2_EMULATOR) {
            return new AdapterZb(appContext);
        } else {
            return new AdapterGeneric(appContext);
        }
    }
}
