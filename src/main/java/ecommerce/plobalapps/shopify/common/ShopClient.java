/*
 * Blocking JSON over HTTP plus one background queue. enqueue hands a ShopCall's fetch to a single
 * daemon thread shared by every ShopClient; that fetch calls get or post, which build the URL from
 * the stored shop address and run request. The answer or the exception is then posted to the main
 * looper, where ShopCall.finish replies. Because the executor is static and single-threaded,
 * fetches from all handlers run one at a time.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import plobalapps.android.baselib.network.ApiClient;

/**
 * JSON over HTTP against the shop's address (Utility.getShopUrl). get and post block; enqueue runs
 * a ShopCall's fetch on the one shop thread, so calls are answered in the order they were made,
 * and finishes it on the main thread.
 */
final class ShopClient {

    /**
     * Static, so all instances share one thread; marked as a daemon so it does not keep the
     * process alive.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "shop-client");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;

    ShopClient(Context context) {
        this.context = context;
    }

    void enqueue(final ShopCall call) {
        // Bound to the main looper, so finish runs on the main thread whichever thread called
        // enqueue.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                Exception failure = null;
                // Any exception from fetch, including an unset shop address, is carried to finish
                // rather than thrown on the worker.
                try {
                    answer = call.fetch(ShopClient.this);
                } catch (Exception e) {
                    failure = e;
                }
                final JSONObject finalAnswer = answer;
                final Exception finalFailure = failure;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        call.finish(finalAnswer, finalFailure);
                    }
                });
            }
        });
    }

    /**
     * GET path with query parameters given as name, value pairs; a null value is left out and a
     * List value is sent once per element.
     */
    JSONObject get(String path, Object... params) throws IOException, JSONException {
        StringBuilder url = new StringBuilder(url(path));
        char separator = '?';
        // Params are read in pairs, and a trailing name without a value is ignored. For example,
        // get("search", "q", "red shoes", "page", 2) gives search?q=red+shoes&page=2, and a List
        // ["Color:Red", "Size:M"] under filter gives filter=Color%3ARed&filter=Size%3AM.
        for (int i = 0; i + 1 < params.length; i += 2) {
            Object value = params[i + 1];
            if (value == null) {
                continue;
            }
            for (Object one : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                url.append(separator).append(encode(String.valueOf(params[i]))).append('=')
                        .append(encode(String.valueOf(one)));
                // Only the first pair written gets ?, so skipped null values never shift it.
                separator = '&';
            }
        }
        return request("GET", url.toString(), null);
    }

    JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        return request("POST", url(path), body);
    }

    private String url(String path) throws IOException {
        // The address is read on every call, so a change applies to the next request. It is joined
        // to path directly, so it has to end with its own separator.
        String shop = Utility.getInstance(context).getShopUrl();
        if (TextUtils.isEmpty(shop)) {
            throw new IOException("The shop's address is not set");
        }
        return shop + path;
    }

    private static JSONObject request(String method, String url, JSONObject body) throws IOException, JSONException {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Accept", "application/json");
        // Content-Type is sent only with a body.
        if (body != null) {
            headers.put("Content-Type", "application/json; charset=utf-8");
        }
        HttpURLConnection connection = ApiClient.open(url, method, headers);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            byte[] reply = ApiClient.readBody(connection, status);
            String text = reply == null ? "" : new String(reply, "UTF-8");
            // A reply that does not start with { becomes an empty object, for example an empty or
            // array body; a malformed object throws JSONException.
            JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            // A non-2xx status throws IOException with the shop's error text when there is one;
            // for example, a 404 without one gives "The shop answered 404".
            if (status < 200 || status >= 300) {
                throw new IOException(json.optString("error", "The shop answered " + status));
            }
            return json;
        } finally {
            // The connection is closed after success and failure alike.
            connection.disconnect();
        }
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
