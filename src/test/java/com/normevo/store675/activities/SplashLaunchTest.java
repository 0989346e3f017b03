package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertTrue(AppHost.settle(() -> server.config().analyticsRequestCount() == 1));
    }
}
