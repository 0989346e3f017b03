/*
 * Builds the event JSON from the constructor's fields on a background thread and sends it through
 * ApiClient with the app id and API key.
 */
package plobalapps.android.baselib.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import plobalapps.android.baselib.network.ApiClient;

/**
 * POSTs one analytics event to {base_url}analytics-event; nothing is sent while no base URL is
 * stored.
 */
public class AnalyticsEventTask extends AsyncTask<String, Void, Void> {

    private final Context context;
    private final String feature;
    private final String action;
    private final String result;
    private final String apiKey;
    private final String appId;
    /**
     * Left out of the event while negative, so the default of -1 omits it.
     */
    long value = -1;
    /**
     * Left out of the event while empty.
     */
    String eventName = "";

    public AnalyticsEventTask(Context context, String feature, String action, String result, String apiKey,
                              String appId) {
        this.context = context;
        this.feature = feature;
        this.action = action;
        this.result = result;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // The base URL is read from preferences on each run, and the path is appended with no
            // separator added.
            String baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            JSONObject event = new JSONObject();
            event.put("app_id", appId);
            event.put("feature", feature);
            event.put("action", action);
            event.put("result", result);
            if (value >= 0) {
                event.put("value", value);
            }
            if (!TextUtils.isEmpty(eventName)) {
                event.put("event", eventName);
            }
            ApiClient.postJson(baseUrl + "analytics-event", appId, apiKey, event.toString());
        } catch (Throwable t) {
            Log.w("AnalyticsEventTask", "event not sent: " + t);
        }
        return null;
    }
}
