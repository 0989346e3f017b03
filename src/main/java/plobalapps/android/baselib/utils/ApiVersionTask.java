/*
 * Runs one request on the task's worker thread and reports to the listener on the main thread:
 * onStart before the request, then either onSuccess or onFailure. doInBackground returns the base
 * URL, a failure message or the caught exception, all as Object. The succeeded flag, set only on
 * the success path, tells onPostExecute which callback to use, because the result type alone
 * cannot.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normevo.store675.R;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import plobalapps.android.baselib.callbacks.ResponseListener;
import plobalapps.android.baselib.network.ApiClient;
import plobalapps.android.baselib.util.AppConfig;

/**
 * Asks the config back end (R.string.api_host) for the base URL of this app's API version:
 * GET {api_host}api-version?app_id=..&version=.. answering {"error":0,"base_url":"..."}. The base
 * URL is kept in the "BaseUrlPreference" preferences under "base_url". The listener gets the base
 * URL on success, the reason otherwise.
 */
public class ApiVersionTask extends AsyncTask<String, Void, Object> {

    private final Context context;
    private final String appId;
    private final String apiVersion;
    private final ResponseListener listener;
    /**
     * Written in doInBackground after the base URL is stored and read in onPostExecute; it stays
     * false on every failure path.
     */
    private boolean succeeded;

    public ApiVersionTask(Context context, String appId, String apiVersion, ResponseListener listener) {
        this.context = context;
        this.appId = appId;
        this.apiVersion = apiVersion;
        this.listener = listener;
        // Binds AppConfig to this context, so configuration reads work on any thread once the task
        // exists.
        AppConfig.with(context);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            // The path is appended directly, so the api_host resource has to end with "/".
            String url = context.getString(R.string.api_host) + "api-version?app_id=" + URLEncoder.encode(appId, "UTF-8")
                    + "&version=" + URLEncoder.encode(apiVersion, "UTF-8");
            Map<String, String> headers = new LinkedHashMap<String, String>();
            headers.put("App-Id", appId);
            headers.put("Platform", "ANDROID");
            HttpURLConnection connection = ApiClient.open(url, "GET", headers);
            String body;
            int status;
            try {
                status = connection.getResponseCode();
                byte[] reply = ApiClient.readBody(connection, status);
                body = reply == null ? "" : new String(reply, "UTF-8");
            } finally {
                connection.disconnect();
            }
            // An empty body makes this throw, so a reply with no body is reported through the
            // exception.
            JSONObject json = new JSONObject(body);
            String baseUrl = json.optString("base_url");
            // Any of these fails the call. Example: status 200 with {"error":0,"base_url":""}
            // fails on the empty URL; a reply with no error key fails because the default is 1.
            // The message falls back to text such as "HTTP 500".
            if (status != HttpURLConnection.HTTP_OK || json.optInt("error", 1) != 0 || TextUtils.isEmpty(baseUrl)) {
                return json.optString("message", "HTTP " + status);
            }
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            // commit writes synchronously, so the URL is stored before the listener hears of
            // success.
            context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).edit()
                    .putString("base_url", baseUrl).commit();
            succeeded = true;
            return baseUrl;
        } catch (Exception e) {
            // The exception object itself is what onFailure receives.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (succeeded) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }
}
