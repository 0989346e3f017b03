/*
 * Answers the splash screen's init request (what 1) with replies built here instead of the
 * server's. A status 426 reply must show its message in a dialog. An accepted 200 reply with an
 * app config must then open the main menu, finish the splash, send a what 14 message, set the
 * platform and cache the reply's JSON in preferences. Both replies go to the same request's
 * replyTo, so the screen must still take a reply after an update answer.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import plobalapps.android.baselib.util.AppConfig;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashInitReplyTest {
    private StubServer server;
    private List<Message> sent;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        server = AppHost.startServer();
        sent = AppHost.recordServiceMessages();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateReplyShowsTheUpdateDialogAndAcceptedReplyOpensTheMainMenu() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> find(1) != null));
        Message init = find(1);

        init.replyTo.send(reply(new JSONObject().put("error", 1).put("message", "Please update the app.").put("status", 426)));
        assertTrue(AppHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("Please update the app.", shadowOf(update).getMessage().toString());

        JSONObject accepted = new JSONObject().put("error", 0).put("message", "").put("status", 200)
                .put("app", AppHost.appConfig());
        // The second reply arrives while the update dialog is still open.
        init.replyTo.send(reply(accepted));
        assertTrue(AppHost.settle(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuTypeThree.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(find(14) != null);
        assertEquals("shopify", AppConfig.instance.getPlatform());
        String cached = splash.getSharedPreferences(splash.getPackageName(), Context.MODE_PRIVATE)
                .getString(splash.getString(R.string.review_client_details), "");
        // The cached value is the whole accepted JSON string, compared with toString of the same
        // object.
        assertEquals(accepted.toString(), cached);
    }

    /**
     * Returns the first recorded message with this what, or null while none is sent, which lets
     * settle poll on it.
     */
    private Message find(int what) {
        for (Message message : sent) {
            if (message.what == what) {
                return message;
            }
        }
        return null;
    }

    private static Message reply(JSONObject json) throws Exception {
        Bundle data = new Bundle();
        // REQUEST_STATUS is true only for status 200, so the 426 reply takes the failure path.
        data.putBoolean("REQUEST_STATUS", json.getInt("status") == 200);
        data.putString("RESPONSE", json.toString());
        Message message = Message.obtain(null, 1);
        message.setData(data);
        return message;
    }
}
