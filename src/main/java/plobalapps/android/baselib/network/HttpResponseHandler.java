/*
 * Callback contract with two abstract methods for a subclass to implement; each gets the status
 * code, the response headers and the raw body bytes, and failures also get the error.
 */
package plobalapps.android.baselib.network;

import org.apache.http.Header;

/**
 * Receives the outcome of ApiClient.send on the main thread: onSuccess for a 2xx status,
 * onFailure otherwise (status 0 and a null body when no reply came).
 */
public abstract class HttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] body);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);
}
