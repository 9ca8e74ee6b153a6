/*
 * Stand-in for the SID client's MessageHandlerService, a service of another app on SID devices
 * that shows the messages apps send to it. Written from what AdapterSid sends; it keeps the message
 * bundles it is given, by caller and id, so that they can be read back.
 */
package se.zalredex.diagnosticcenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MessageHandlerService extends Service {
    private static final String ACTION_ADD_MESSAGE = "se.zalredex.diagnosticcenter.ACTION_ADD_MESSAGE";
    private static final String ACTION_REMOVE_MESSAGE = "se.zalredex.diagnosticcenter.ACTION_REMOVE_MESSAGE";
    private static final String ACTION_REMOVE_ALL_MESSAGES =
            "se.zalredex.diagnosticcenter.ACTION_REMOVE_ALL_MESSAGES";
    private static final String EXTRA_MESSAGE_BUNDLE = "se.zalredex.diagnosticcenter.EXTRA_MESSAGE_BUNDLE";
    private static final String EXTRA_PACKAGE_NAME = "se.zalredex.diagnosticcenter.EXTRA_PACKAGE_NAME";
    private static final String EXTRA_ID = "se.zalredex.diagnosticcenter.EXTRA_ID";

    /**
     * What the client shows, per caller's package name, by message id. It belongs to the client's
     * process and outlives each start of the service.
     */
    private static final Map<String, Map<Integer, Bundle>> SHOWN = new HashMap<>();

    /**
     * The message bundles shown for the given caller, by message id, in the order they came.
     */
    public static Map<Integer, Bundle> getMessages(String packageName) {
        return SHOWN.computeIfAbsent(packageName, name -> new LinkedHashMap<>());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<Integer, Bundle> shown = getMessages(intent.getStringExtra(EXTRA_PACKAGE_NAME));
        switch (String.valueOf(intent.getAction())) {
            case ACTION_ADD_MESSAGE:
                Bundle message = intent.getBundleExtra(EXTRA_MESSAGE_BUNDLE);
                shown.put(message.getInt("id"), message);
                break;
            case ACTION_REMOVE_MESSAGE:
                shown.remove(intent.getIntExtra(EXTRA_ID, 0));
                break;
            case ACTION_REMOVE_ALL_MESSAGES:
                shown.clear();
                break;
            default:
                break;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
