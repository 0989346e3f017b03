/*
 * Turns each accepted push intent into one JSON object of string fields and passes it to the
 * subclass, which decides how to show it.
 */
package plobalapps.android.baselib.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives GCM push intents. The data fields of a push arrive as string extras of the intent;
 * they are gathered into one JSON object (the fields GCM adds itself are left out) and handed to
 * {@link #showNotification(JSONObject, String, String)} together with the push's optional
 * "call" (number for a CALL action) and "share" (text for a SHARE action) fields.
 */
public abstract class BaseIntentService extends IntentService {

    static final String TAG = "GCMBaseIntentService";

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    static final String KEY_CALL = "call";

    static final String KEY_SHARE = "share";

    public BaseIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without extras carry no push data and are dropped.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // An intent with no action is still handled; only a different action is refused.
        if (intent.getAction() != null && !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        String messageType = extras.getString("message_type");
        // A push with no message_type counts as a normal data message; other types are logged and
        // skipped.
        if (messageType != null && !"gcm".equals(messageType)) {
            Log.d(TAG, "Ignoring push of type " + messageType);
            return;
        }
        JSONObject json = new JSONObject();
        for (String key : extras.keySet()) {
            if (isGcmKey(key)) {
                continue;
            }
            Object value = extras.get(key);
            if (value == null) {
                continue;
            }
            try {
                // Every value is stored in its string form, so numbers and booleans arrive as
                // text.
                json.put(key, String.valueOf(value));
            } catch (JSONException e) {
                Log.e(TAG, "Skipping push field " + key, e);
            }
        }
        // A push holding only GCM's own fields produces no notification.
        if (json.length() == 0) {
            return;
        }
        // Absent call or share fields arrive as empty strings, never null.
        showNotification(json, json.optString(KEY_CALL, ""), json.optString(KEY_SHARE, ""));
    }

    private static boolean isGcmKey(String key) {
        // For example google.sent_time and gcm.notification.title are skipped by prefix as GCM's
        // own keys.
        return key.equals("from") || key.equals("collapse_key") || key.equals("message_type")
                || key.startsWith("google.") || key.startsWith("gcm.");
    }

    protected abstract void showNotification(JSONObject json, String callValue, String shareValue);
}
