package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {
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
    public void previewCodeIsRefusedWhenEmptyAndSentWithTheBackEndsAnswerShown() throws Exception {
        final ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> !review.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE)
                .getString("base_url", "").isEmpty()));
        View submit = review.findViewById(R.id.review_main_button);

        submit.performClick();
        assertEquals("Please Enter Code", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.config().initRequestCount());

        ((EditText) review.findViewById(R.id.review_main_editText)).setText("PREVIEW7");
        submit.performClick();
        assertTrue(AppHost.settle(() -> "Preview code PREVIEW7 of app 675 has expired."
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("PREVIEW7", server.config().initRequests().get(0).get("code"));
        assertFalse(review.progressDialog.isShowing());
    }
}
