/*
 * Forwards add, remove and clear requests to an external service by starting it with explicit
 * intents. Each request begins with a base intent that names the fixed service component and
 * carries the caller's package name. It then sets an action and, for add and remove, one extra.
 * Messages are flattened into a Bundle of plain fields, with the four message levels folded onto
 * two receiver levels. An unknown level throws before any intent is sent.
 */
package se.zalredex.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The implementation of a {@link MessageAdapter} for SID client.
 * This implementation requires:
 *  - SID client with service {@code se.zalredex.diagnosticcenter.service.MessageHandlerService}.
 */
class AdapterSid implements MessageAdapter {
    private static final String TAG = "AdapterSid";
    private static final ComponentName COMPONENT_NAME = new ComponentName(
            "se.zalredex.diagnosticcenter", "se.zalredex.diagnosticcenter.service.MessageHandlerService");

    private static final String ACTION_ADD_MESSAGE =
            "se.zalredex.diagnosticcenter.ACTION_ADD_MESSAGE";
    private static final String ACTION_REMOVE_MESSAGE =
            "se.zalredex.diagnosticcenter.ACTION_REMOVE_MESSAGE";
    private static final String ACTION_REMOVE_ALL_MESSAGES =
            "se.zalredex.diagnosticcenter.ACTION_REMOVE_ALL_MESSAGES";

    private static final String EXTRA_MESSAGE_BUNDLE =
            "se.zalredex.diagnosticcenter.EXTRA_MESSAGE_BUNDLE";
    private static final String EXTRA_PACKAGE_NAME =
            "se.zalredex.diagnosticcenter.EXTRA_PACKAGE_NAME";
    private static final String EXTRA_ID =
            "se.zalredex.diagnosticcenter.EXTRA_ID";

    /**
     * The receiver knows only these two levels, and mapToSidLevel folds all four Message levels
     * onto them.
     */
    private static final int SID_LEVEL_INFO = 0;
    private static final int SID_LEVEL_WARNING = 1;

    private final String packageName;
    private final Context appContext;

    /**
     * The package name is stored once here and attached to every request by getBaseIntent.
     */
    AdapterSid(Context appContext, String packageName) {
        this.appContext = appContext;
        this.packageName = packageName;
    }

    @Override
    public void add(Message message) {
        Intent intent
                = getBaseIntent()
                .setAction(ACTION_ADD_MESSAGE)
                .putExtra(EXTRA_MESSAGE_BUNDLE, toBundle(message));
        // startService returns without waiting for the service to handle the request, so add
        // reports no outcome.
        appContext.startService(intent);
    }

    @Override
    public void remove(int id) {
        Intent intent
                = getBaseIntent()
                .setAction(ACTION_REMOVE_MESSAGE)
                .putExtra(EXTRA_ID, id);
        appContext.startService(intent);
    }

    @Override
    public void removeAll() {
        Intent intent = getBaseIntent().setAction(ACTION_REMOVE_ALL_MESSAGES);
        appContext.startService(intent);
    }

    /**
     * Copies ten fields by key name: id, level, priority, timeout, title, summary, detailed
     * description, DTC id, action and flags. Icon, audio, category and action name are not sent.
     * The action may be null.
     */
    private static Bundle toBundle(Message message) {
        Bundle b = new Bundle();
        b.putInt("id", message.getId());
        // If the level cannot be converted, an IllegalArgumentException is thrown here, so add
        // sends nothing.
        b.putInt("level", mapToSidLevel(message.getLevel()));
        b.putInt("priority", message.getPriority());
        b.putInt("timeout", message.getTimeout());
        b.putString("title", message.getTitle());
        b.putString("summary", message.getSummary());
        b.putString("detailedDescription", message.getDetailedDescription());
        b.putString("dtcId", message.getDtcId());
        b.putParcelable("action", message.getAction());
        b.putInt("flags", message.getFlags());

        return b;
    }

    /**
     * Each action starts from this intent, so every request names the same component and carries
     * the sending package.
     */
    private Intent getBaseIntent() {
        return new Intent()
                .setComponent(COMPONENT_NAME)
                .putExtra(EXTRA_PACKAGE_NAME, packageName);
    }

    /**
     * For example, LEVEL_SYSTEM (0) logs an error and falls through to return 0. LEVEL_CRITICAL
     * (30) logs and falls through to return 1. Any other value, such as 15, reaches default and
     * then the throw below.
     */
    private static int mapToSidLevel(int level) {
        switch (level) {
            case Message.LEVEL_SYSTEM: {
                Log.e(TAG, "Message LEVEL_SYSTEM not supported in SID, uses LEVEL_INFO");
            } /* fall through */
            case Message.LEVEL_INFO:
                return SID_LEVEL_INFO;
            case Message.LEVEL_CRITICAL: {
                Log.e(TAG, "Message LEVEL_CRITICAL not supported in SID, fallbacks to LEVEL_WARNING");
            } /* fall through */
            case Message.LEVEL_WARNING:
                return SID_LEVEL_WARNING;
            default:
                break;
        }

        // Reached only for values outside the four Message levels.
        throw new IllegalArgumentException("Unknown Message LEVEL");
    }
}
