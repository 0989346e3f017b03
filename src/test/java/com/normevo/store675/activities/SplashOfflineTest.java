/*
 * Starts the splash screen with no active network. The screen shows its offline view, hides the
 * progress bar and sends no init request. After the saved network is restored, retry reaches the
 * expiry view with exactly one init request. A second test expects the failing push registration
 * to reach the server as an error report with the app id, api key, exception class and message.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashOfflineTest {
    private StubServer server;
    private ConnectivityManager connectivity;
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        server = AppHost.startServer();
        AppHost.bindShopifyService();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored before retry; setting null makes the
        // connectivity manager report no network.
        online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineLaunchShowsCheckInternetAndRetryTriesAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View offline = splash.findViewById(R.id.error_Splash);
        final View expired = splash.findViewById(R.id.rlErrorView);

        assertTrue(AppHost.settle(() -> offline.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progressBar).getVisibility());
        // Zero init requests shows the network check comes before any call to the server.
        assertEquals(0, server.config().initRequestCount());

        // Restoring the network first lets the retry click reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        splash.findViewById(R.id.error_screen_retry_btn).performClick();
        assertTrue(AppHost.settle(() -> expired.getVisibility() == View.VISIBLE));
        assertEquals(1, server.config().initRequestCount());
    }

    @Test
    public void failedPushRegistrationIsReportedWithAppIdAndKey() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertTrue(AppHost.settle(() -> server.config().errorReports().size() == 1));
        JSONObject report = server.config().errorReports().get(0);
        assertEquals("675", report.getString("app_id"));
        assertEquals("store675-key", report.getString("api_key"));
        assertEquals("java.io.IOException", report.getString("exception"));
        assertEquals("SERVICE_NOT_AVAILABLE", report.getString("message"));
    }
}
