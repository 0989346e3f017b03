/*
 * Builds every connection through open(), which applies fixed timeouts and skips null header
 * values, and reads every reply through readBody(), which picks the error stream for status 400
 * and above. send() copies the shared headers and reports through the handler; request() merges
 * shared, per-call, token and content-type headers in that order; postJson sends its own fixed
 * header set; downloadBitmap decodes only 200 replies. addHeader is the only writer of the shared
 * header map.
 */
package plobalapps.android.baselib.network;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import plobalapps.android.baselib.models.ServerResponse;
import plobalapps.android.baselib.util.AppConfig;

/**
 * HTTP with HttpURLConnection. send() runs a GET off the main thread and reports to its handler
 * on the main thread; request() and downloadBitmap() block and belong in a background task.
 */
public class ApiClient {

    /**
     * Timeouts in milliseconds, 10 s to connect and 20 s per read; past them the connection throws
     * SocketTimeoutException.
     */
    static final int CONNECT_TIMEOUT = 10000;
    static final int READ_TIMEOUT = 20000;

    private static ApiClient instance;

    /**
     * May be null; getInstance always passes null, and send then makes the request but reports
     * nothing.
     */
    private final HttpResponseHandler handler;
    /**
     * LinkedHashMap keeps insertion order, and a repeated name replaces the earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Context context;

    /**
     * Only the handler is set here; context stays null unless getInstance assigns it.
     */
    public ApiClient(HttpResponseHandler handler) {
        this.handler = handler;
    }

    public static synchronized ApiClient getInstance(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // An identity comparison, so a new client, with an empty header map, is made only when the
        // application context object changes.
        if (instance == null || instance.context != app) {
            instance = new ApiClient(null);
            instance.context = app;
        }
        AppConfig.with(ctx);
        return instance;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void send(final String url) {
        // Copied at call time, so addHeader calls made after send do not affect this request.
        final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
        // Posting to the main looper makes the callbacks run on the main thread, whatever thread
        // called send.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Status 0 and an empty header array are what the handler gets when the request
                // fails before any reply.
                int status = 0;
                Header[] replyHeaders = new Header[0];
                byte[] body = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = open(url, "GET", requestHeaders);
                    try {
                        status = connection.getResponseCode();
                        replyHeaders = headersOf(connection);
                        body = readBody(connection, status);
                    } finally {
                        // The finally block disconnects even when reading headers or body throws.
                        connection.disconnect();
                    }
                } catch (Throwable t) {
                    // Catching Throwable sends unchecked failures to onFailure as well, instead of
                    // ending the pool thread.
                    error = t;
                }
                final int finalStatus = status;
                final Header[] finalHeaders = replyHeaders;
                final byte[] finalBody = body;
                // For example, status 204 with no error gives null and onSuccess; status 404 gives
                // IOException("HTTP 404") and onFailure with the error-stream body; a thrown
                // exception is passed as is, with status 0 if no reply was read.
                final Throwable finalError = error != null || (status >= 200 && status < 300) ? error
                        : new IOException("HTTP " + status);
                if (handler == null) {
                    return;
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            handler.onSuccess(finalStatus, finalHeaders, finalBody);
                        } else {
                            handler.onFailure(finalStatus, finalHeaders, finalBody, finalError);
                        }
                    }
                });
            }
        });
    }

    /**
     * One blocking request; a non-empty token goes in the Authorization header.
     */
    public ServerResponse request(String url, String contentType, String method, String token, String body,
                                  ContentValues requestHeaders) throws IOException {
        // Shared headers go in first, then per-call headers override them, then token and
        // contentType override both; for example, a shared "Content-Type: text/plain" loses to
        // contentType "application/json".
        Map<String, String> all = new LinkedHashMap<String, String>(headers);
        if (requestHeaders != null) {
            for (String key : requestHeaders.keySet()) {
                // getAsString turns non-string values into strings; a null value is later skipped
                // by open.
                all.put(key, requestHeaders.getAsString(key));
            }
        }
        if (!TextUtils.isEmpty(token)) {
            all.put("Authorization", token);
        }
        if (!TextUtils.isEmpty(contentType)) {
            all.put("Content-Type", contentType);
        }
        // A null or empty method means GET.
        HttpURLConnection connection = open(url, TextUtils.isEmpty(method) ? "GET" : method, all);
        try {
            // Only a null body sends nothing; an empty string still enables output and writes zero
            // bytes.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // readBody returns null when there is no stream, and that becomes "".
            byte[] reply = readBody(connection, status);
            // A non-2xx status does not throw, so callers must check getStatusCode.
            return new ServerResponse(status, reply == null ? "" : new String(reply, "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    public Bitmap downloadBitmap(String url) {
        // A null or empty URL returns null without touching the network.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection connection = open(url, "GET", headers);
            try {
                // Any code other than 200, including 204 or 206, gives null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                    // image.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Network and I/O failures are logged and turned into null, the same result as a bad
            // image or a non-200 status.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reloads the configuration from the app's last cached init reply.
     */
    public void refreshData() {
        // Uses the context set by getInstance; a client made with the public constructor has none.
        AppConfig.with(context).reload();
    }

    public static HttpURLConnection open(String url, String method, Map<String, String> requestHeaders) throws IOException {
        // openConnection does not connect yet; the request goes out on the first getResponseCode
        // or getOutputStream call, so callers can still enable output afterwards.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
            // Null values are skipped; for example, postJson with a null apiKey sends no Api-Key
            // header instead of failing.
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    public static byte[] readBody(HttpURLConnection connection, int status) throws IOException {
        // HttpURLConnection.getInputStream throws for 4xx and 5xx replies, so those are read from
        // getErrorStream, which may be null when the reply has no body.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so the whole body ends up in
            // memory.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Header[] headersOf(HttpURLConnection connection) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // getHeaderFields maps the status line under a null key; skipping it leaves only named
            // headers.
            if (field.getKey() == null) {
                continue;
            }
            // A header with several values becomes one BasicHeader per value, kept in order.
            for (String value : field.getValue()) {
                list.add(new BasicHeader(field.getKey(), value));
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    /**
     * POSTs a JSON body with the usual identity headers; used by the library's report tasks.
     */
    public static int postJson(String url, String appId, String apiKey, String json) throws IOException {
        // Builds its own header map, so headers added with addHeader are not sent, unlike in
        // request().
        Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
        requestHeaders.put("Content-Type", "application/json");
        requestHeaders.put("App-Id", appId);
        requestHeaders.put("Api-Key", apiKey);
        requestHeaders.put("Platform", "ANDROID");
        HttpURLConnection connection = open(url, "POST", requestHeaders);
        try {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // The reply body is read and discarded; only the status is returned, and any status
            // comes back without throwing.
            readBody(connection, status);
            return status;
        } finally {
            connection.disconnect();
        }
    }
}
