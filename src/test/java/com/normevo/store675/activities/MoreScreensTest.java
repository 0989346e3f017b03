/*
 * A Robolectric test that opens the more tab, answers its info request with a hand-made reply, and
 * checks that a menu row with neither a body nor a non-empty url is left out.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The more tab's rules on a reply of the test's making; its jobs run against the shop stand-in in
 * shop.AccountTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    private List<Message> messages;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        messages = AppHost.recordServiceMessages();
    }

    @Test
    public void menuRowsWithoutUrlOrBodyAreLeftOut() throws Exception {
        AppHost.cacheInitReply(AppHost.appConfig());
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Messages from opening the menu are dropped, so only requests from the more tab remain.
        messages.clear();
        ((ViewGroup) menu.findViewById(R.id.main_menu_tabs)).getChildAt(4).performClick();
        // Tab 4 is shop_more, the fifth in appConfig's order.
        shadowOf(Looper.getMainLooper()).idle();
        Message info = null;
        // The last message with what 11 is taken as the more tab's info request.
        for (Message message : messages) {
            info = message.what == 11 ? message : info;
        }

        Bundle data = new Bundle();
        data.putBoolean("REQUEST_STATUS", true);
        // TAG carries the rows as a JSON array: Shipping has a body, Empty only an empty url.
        data.putString("TAG", new JSONArray().put(new JSONObject().put("title", "Shipping")
                .put("body", "Ships in two days")).put(new JSONObject().put("title", "Empty").put("url", "")).toString());
        Message reply = Message.obtain(null, 11);
        reply.setData(data);
        info.replyTo.send(reply);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup infoRows = (ViewGroup) menu.findViewById(R.id.more_info_LinearLayout);
        // One row: Shipping is kept and Empty is left out.
        assertEquals(1, infoRows.getChildCount());
        View row = infoRows.getChildAt(0);
        assertEquals("Shipping", ((TextView) row.findViewById(R.id.more_list_item_TextView)).getText().toString());
    }
}
