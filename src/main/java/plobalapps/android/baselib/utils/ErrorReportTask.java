/*
 * Logs the error locally first, then builds a JSON report and posts it on the worker thread
 * through ApiClient.postJson. The base URL comes from the preference ApiVersionTask writes, so
 * reports are sent only after that task has succeeded once. Any Throwable raised while building or
 * sending is caught and logged as a warning, so it does not reach the task's thread.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

import plobalapps.android.baselib.network.ApiClient;
import plobalapps.android.baselib.util.AppConfig;

/**
 * Sends a caught exception to the config back end ({base_url}error-report) when executed.
 * Nothing is sent while no base URL is stored; failures are only logged.
 */
public class ErrorReportTask extends AsyncTask<String, Void, Void> {

    private final Context context;
    private final Throwable error;
    private final String appId;
    private final String apiKey;
    private final String tag;

    public ErrorReportTask(Context context, Throwable error, String appId, String apiKey, String tag) {
        this.context = context;
        this.error = error;
        this.appId = appId;
        this.apiKey = apiKey;
        this.tag = tag;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            Log.e("ErrorReportTask", String.valueOf(tag), error);
            if (context == null) {
                return null;
            }
            // Read directly from preferences rather than through AppConfig.getBaseUrl; both use
            // the same file and key.
            String baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            StringWriter trace = new StringWriter();
            if (error != null) {
                // With a null error the trace, exception and message fields are all "".
                error.printStackTrace(new PrintWriter(trace));
            }
            JSONObject report = new JSONObject();
            report.put("app_id", appId);
            report.put("api_key", apiKey);
            report.put("tag", tag);
            report.put("exception", error == null ? "" : error.getClass().getName());
            // A null message is sent as the text "null".
            report.put("message", error == null ? "" : String.valueOf(error.getMessage()));
            report.put("stack_trace", trace.toString());
            report.put("platform", "ANDROID");
            report.put("code_version", AppConfig.instance.getCodeVersion());
            // The stored base URL ends with "/", so the path is appended directly.
            ApiClient.postJson(baseUrl + "error-report", appId, apiKey, report.toString());
        } catch (Throwable t) {
            Log.w("ErrorReportTask", "report not sent: " + t);
        }
        return null;
    }
}
