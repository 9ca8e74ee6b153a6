/*
 * Stand-in for the ZbAlert client's content provider, part of another app on ZB and Hydra devices
 * that shows the messages apps send to it. Written from what AdapterZb calls; it keeps the messages
 * it is given, by id, so that they can be read back.
 */
package se.zalredex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import se.zalredex.notification.Message;

public class MessagesProvider extends ContentProvider {
    public static final String AUTHORITY = "se.zalredex.MessagesProvider";
    private static final String KEY_MESSAGE = AUTHORITY + ".message";
    private static final String KEY_LOCAL_ID = AUTHORITY + ".local.id";

    private final Map<Integer, Message> shown = new LinkedHashMap<>();

    /**
     * The messages shown, by id, in the order they came.
     */
    public Map<Integer, Message> getMessages() {
        return shown;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        switch (method) {
            case "add_message":
                extras.setClassLoader(Message.class.getClassLoader());
                Message message = extras.getParcelable(KEY_MESSAGE, Message.class);
                shown.put(message.getId(), message);
                break;
            case "remove_message":
                shown.remove(extras.getInt(KEY_LOCAL_ID));
                break;
            case "remove_all_messages":
                shown.clear();
                break;
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
