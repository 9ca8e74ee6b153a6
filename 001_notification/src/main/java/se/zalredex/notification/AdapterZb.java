/*
 * Sends message requests to a content provider through ContentResolver.call on one messages URI,
 * picking the operation by method name. Add passes the whole Message as a parcelable in a Bundle.
 * Remove passes only the id, and remove-all passes no arguments. The returned bundles are ignored.
 */
package se.zalredex.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * The implementation of a {@link MessageAdapter} for ZbAlert client.
 * This implementation requires:
 *  - ZbAlert client with content provider.
 */
class AdapterZb implements MessageAdapter {
    private static final String AUTHORITY = "se.zalredex.MessagesProvider";
    private static final String URL_MESSAGES = "content://" + AUTHORITY + "/messages";
    private static final Uri CONTENT_MESSAGES_URI = Uri.parse(URL_MESSAGES);

    private static final String CALL_ADD_MESSAGE = "add_message";
    private static final String CALL_REMOVE_MESSAGE = "remove_message";
    private static final String CALL_REMOVE_ALL_MESSAGES = "remove_all_messages";
    /**
     * Both keys are prefixed with the authority, and the provider must read them under these same
     * names.
     */
    private static final String KEY_BUNDLE_ADD_MESSAGE = AUTHORITY + ".message";
    private static final String KEY_BUNDLE_LOCAL_ID = AUTHORITY + ".local.id";

    private final Context appContext;

    AdapterZb(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void add(Message message) {
        Bundle args = new Bundle();
        // The Message is written by its own writeToParcel, so the reading side must expect the
        // same field order.
        args.putParcelable(KEY_BUNDLE_ADD_MESSAGE, message);
        appContext.getContentResolver().call(CONTENT_MESSAGES_URI, CALL_ADD_MESSAGE, null, args);
    }

    @Override
    public void remove(int id) {
        Bundle args = new Bundle();
        args.putInt(KEY_BUNDLE_LOCAL_ID, id);
        appContext.getContentResolver().call(CONTENT_MESSAGES_URI, CALL_REMOVE_MESSAGE, null, args);
    }

    @Override
    public void removeAll() {
        // The extras are null, so the provider gets no Bundle for this call.
        appContext.getContentResolver().call(CONTENT_MESSAGES_URI, CALL_REMOVE_ALL_MESSAGES, null, null);
    }
}
