/*
 * Runs the splash screen against a running stub server with the service bound. A launch fetches
 * the base URL, sends one init request, shows the expiry message and eventually one analytics
 * request. It also registers the device for push. A second launch after the server's records are
 * reset must not register the device again.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import plobalapps.android.baselib.utils.AppInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        server = AppHost.startServer();
        AppHost.bindShopifyService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchAsksForBaseUrlSendsInitAndShowsTheExpiry() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View expired = splash.findViewById(R.id.rlErrorView);

        assertTrue(AppHost.settle(() -> expired.getVisibility() == View.VISIBLE));
        assertEquals("App 675 has expired.",
                ((TextView) splash.findViewById(R.id.ui_expire_textView)).getText().toString());
        assertEquals(1, server.config().initRequestCount());
        // Analytics is awaited separately because it may arrive after the expiry view shows.
        assertTrue(AppHost.settle(() -> server.config().analyticsRequestCount() == 1));
    }

    @Test
    public void launchRegistersForPushAndRegistersTheDeviceOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final AppInfo info = AppInfo.getInstance(splash);

        assertTrue(AppHost.settle(() -> info.isDeviceRegistered()));
        // The registration id is the gcm_id string, a colon and the package name, and the server
        // holds it under the device id.
        assertEquals(splash.getString(R.string.gcm_id) + ":" + splash.getPackageName(), info.getRegistrationId());
        assertEquals(info.getRegistrationId(), server.config().devices().get(info.getDeviceId()));

        // Clearing the server's records means any device entry seen later would come from the
        // second launch.
        server.config().reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View expired = again.findViewById(R.id.rlErrorView);
        assertTrue(AppHost.settle(() -> expired.getVisibility() == View.VISIBLE));
        // AsyncTask.execute runs tasks one at a time in order, so once this no-op finishes, any
        // task queued earlier by the second launch has run, and the empty device list is final.
        final AsyncTask<Void, Void, Void> queued = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        assertTrue(AppHost.settle(() -> queued.getStatus() == AsyncTask.Status.FINISHED));
        assertTrue(server.config().devices().isEmpty());
    }
}
