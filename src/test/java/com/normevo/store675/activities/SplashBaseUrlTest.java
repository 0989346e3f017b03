/*
 * Launches the splash screen twice with the service bound but no server. The first launch gets no
 * base URL, shows a failure dialog, and cancel finishes it. The second shows a new dialog, and
 * retrying it after the server starts reaches the expiry view with one init request.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashBaseUrlTest {
    /**
     * Stays null until the test starts the server, so tearDown stops it only when set.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        AppHost.bindShopifyService();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void noBaseUrlShowsTheFailureDialogCancelClosesRetryAsksAgain() throws Exception {
        final SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        final AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.base_url_failure), shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.settle(() -> first.isFinishing()));

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for a dialog other than refused makes sure the second launch's own dialog is the
        // one clicked.
        assertTrue(AppHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != refused));
        // The server starts only now, so only the retry can reach it and exactly one init request
        // is counted.
        server = AppHost.startServer();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View expired = second.findViewById(R.id.rlErrorView);
        assertTrue(AppHost.settle(() -> expired.getVisibility() == View.VISIBLE));
        assertEquals(1, server.config().initRequestCount());
    }
}
