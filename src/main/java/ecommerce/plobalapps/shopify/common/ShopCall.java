/*
 * The constructor copies the request's code and reply messenger, ShopClient.enqueue runs fetch on
 * its worker thread, and finish runs on the main thread, building the reply Bundle and sending it.
 * Subclasses implement fetch and answer, and may add to failed.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.normevo.store675.R;

import org.json.JSONObject;

import java.io.IOException;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * One request of a screen served against the shop: fetch asks the shop off the main thread; then,
 * on the main thread, answer fills the shared caches and the reply, which goes to the screen's
 * messenger with the request's code and REQUEST_STATUS. A failed fetch replies REQUEST_STATUS
 * false with the shop's message under R.string.message.
 */
abstract class ShopCall {

    final Context context;
    final Messenger replyTo;
    /**
     * Not final, because asCode may change it; finish always replies under this code.
     */
    private int what;

    ShopCall(Context context, Message msg) {
        this.context = context;
        this.what = msg.what;
        this.replyTo = msg.replyTo;
    }

    /**
     * Replies under another code than the request's (a message the screen did not ask for).
     */
    final ShopCall asCode(int code) {
        what = code;
        return this;
    }

    /**
     * Runs on the shop thread.
     */
    abstract JSONObject fetch(ShopClient client) throws Exception;

    /**
     * Runs on the main thread with the fetched answer; REQUEST_STATUS true is already in reply.
     */
    abstract void answer(JSONObject result, Bundle reply) throws Exception;

    /**
     * Adds what a screen reads from a failed reply besides REQUEST_STATUS false.
     */
    void failed(Bundle reply, String message) {
        reply.putString(context.getString(R.string.message), message);
    }

    final void finish(JSONObject result, Exception failure) {
        Bundle reply = new Bundle();
        if (failure == null) {
            try {
                reply.putBoolean("REQUEST_STATUS", true);
                answer(result, reply);
            } catch (Exception e) {
                // An exception from answer is reported and the partly filled reply is thrown away,
                // so a failed reply never carries half its data.
                report(e);
                failure = e;
                reply = new Bundle();
            }
        } else if (!(failure instanceof IOException)) {
            report(failure);
        }
        if (failure != null) {
            reply.putBoolean("REQUEST_STATUS", false);
            // A failure without a message falls back to its toString, so the message passed to
            // failed is never null.
            failed(reply, failure.getMessage() != null ? failure.getMessage() : failure.toString());
        }
        send(what, reply);
    }

    /**
     * Sends a message with this code and data to the screen that asked.
     */
    final void send(int code, Bundle data) {
        // A request without replyTo gets no reply, although answer has already updated the caches.
        if (replyTo == null) {
            return;
        }
        Message message = Message.obtain(null, code);
        message.setData(data);
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            report(e);
        }
    }

    final void report(Throwable e) {
        new ErrorReportTask(context, e, context.getString(R.string.app_id), context.getString(R.string.api_key),
                getClass().getSimpleName()).execute();
    }
}
