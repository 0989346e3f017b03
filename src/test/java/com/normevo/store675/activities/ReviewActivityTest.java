/*
 * Checks the preview-code screen against a running stub server with the service bound. The screen
 * first stores a base URL, then sends the entered code in an init request and shows the back end's
 * answer as a toast. A second test answers the screen's service request itself with a body that is
 * not JSON and expects the screen to send an error report to the server.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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

import java.util.List;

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

    private static ReviewActivity openReview() throws Exception {
        final ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // The screen is usable only once base_url is stored in BaseUrlPreference, so clicks wait
        // for it.
        assertTrue(AppHost.settle(() -> !review.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE)
                .getString("base_url", "").isEmpty()));
        return review;
    }

    @Test
    public void previewCodeIsRefusedWhenEmptyAndSentWithTheBackEndsAnswerShown() throws Exception {
        ReviewActivity review = openReview();
        View submit = review.findViewById(R.id.review_main_button);

        submit.performClick();
        assertEquals("Please Enter Code", ShadowToast.getTextOfLatestToast());
        // An empty code is refused on the screen itself, so nothing reaches the server.
        assertEquals(0, server.config().initRequestCount());

        ((EditText) review.findViewById(R.id.review_main_editText)).setText("PREVIEW7");
        submit.performClick();
        assertTrue(AppHost.settle(() -> "Preview code PREVIEW7 of app 675 has expired."
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("PREVIEW7", server.config().initRequests().get(0).get("code"));
        assertFalse(review.progressDialog.isShowing());
    }

    @Test
    public void aReplyThatIsNotJsonIsReportedToTheBackEnd() throws Exception {
        // Recording starts before the screen opens; the last recorded message is taken as the code
        // request, and it must be what 1.
        List<Message> sent = AppHost.recordServiceMessages();
        ReviewActivity review = openReview();
        ((EditText) review.findViewById(R.id.review_main_editText)).setText("PREVIEW7");
        review.findViewById(R.id.review_main_button).performClick();
        assertTrue(AppHost.settle(() -> !sent.isEmpty()));
        Message request = sent.get(sent.size() - 1);
        assertEquals(1, request.what);

        Bundle reply = ScreenReplies.bundle("review", true);
        reply.putString("RESPONSE", "not json");
        ScreenReplies.reply(request, 1, reply);
        assertTrue(AppHost.settle(() -> server.config().errorReports().size() == 1));
        // The report carries the screen's name as its tag.
        assertEquals("ReviewActivity", server.config().errorReports().get(0).getString("tag"));
    }
}
