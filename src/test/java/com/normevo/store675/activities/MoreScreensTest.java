package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    private List<Message> messages;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        messages = AppHost.recordServiceMessages();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> sent() {
        List<Integer> whats = new ArrayList<Integer>();
        for (Message message : messages) {
            whats.add(message.what);
        }
        return whats;
    }

    private Message request(int what) {
        for (Message message : messages) {
            if (message.what == what) {
                return message;
            }
        }
        throw new AssertionError("no request " + what + " in " + sent());
    }

    /** Answers the screen's request the way the service does: same code, to its replyTo. */
    private void reply(int what, Bundle data) throws Exception {
        Message answer = Message.obtain(null, what);
        data.putBoolean("REQUEST_STATUS", true);
        answer.setData(data);
        request(what).replyTo.send(answer);
        idle();
    }

    /** The next screen the activity started: of the expected class, and it opens. */
    private static Activity opened(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void moreTabAsksForItsMenusAndOpensTheirPagesFaqRateAndContactUs() throws Exception {
        AppHost.cacheInitReply(AppHost.appConfig());
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        idle();
        messages.clear();
        ((ViewGroup) menu.findViewById(R.id.main_menu_tabs)).getChildAt(4).performClick();
        idle();
        assertTrue(sent().contains(11));
        assertTrue(sent().contains(38));

        Bundle info = new Bundle();
        info.putString("TAG", new JSONArray().put(new JSONObject().put("title", "Shipping")
                .put("body", "Ships in two days")).put(new JSONObject().put("title", "Empty")).toString());
        reply(11, info);
        ViewGroup infoRows = (ViewGroup) menu.findViewById(R.id.more_info_LinearLayout);
        assertEquals(1, infoRows.getChildCount());
        View row = infoRows.getChildAt(0);
        assertEquals("Shipping", ((TextView) row.findViewById(R.id.more_list_item_TextView)).getText().toString());
        row.performClick();
        Activity page = opened(menu, MainActivityContainer.class);
        idle();
        assertEquals("Shipping", page.getTitle().toString());
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.more_page_webview))
                .getLastLoadData().data.contains("Ships in two days"));

        menu.findViewById(R.id.layout_faq).performClick();
        assertEquals("FAQ", opened(menu, FAQActivity.class).getTitle().toString());
        menu.findViewById(R.id.layout_rate_us).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.normevo.store675",
                shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.layout_contact_us).performClick();
        opened(menu, ContactUsActivity.class);
    }

    @Test
    public void contactUsAsksForItsDetailsAndCallsOnceAllowed() throws Exception {
        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        idle();
        assertEquals(21, request(21).what);

        Bundle details = new Bundle();
        details.putString("contact_us_name", "Tea Shop");
        details.putString("contact_us_phone", "555-0100");
        reply(21, details);
        assertEquals("Tea Shop", ((TextView) contactUs.findViewById(R.id.contact_us_name_tv)).getText().toString());

        contactUs.findViewById(R.id.contact_us_call_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(contactUs).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        Intent next = shadowOf(contactUs).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contactUs.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(contactUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
    }

    @Test
    public void myOrdersTabsAndReturnExchangeAndSettingsScreensOpen() throws Exception {
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        View ordersList = orders.findViewById(R.id.layout_orders);
        View returnsList = orders.findViewById(R.id.layout_returns);
        orders.findViewById(R.id.txtView_my_returns).performClick();
        assertEquals(View.GONE, ordersList.getVisibility());
        assertEquals(View.VISIBLE, returnsList.getVisibility());
        orders.findViewById(R.id.txtView_my_orders).performClick();
        assertEquals(View.VISIBLE, ordersList.getVisibility());
        assertEquals(View.GONE, returnsList.getVisibility());

        View order = ((ViewGroup) ordersList).getChildAt(0);
        order.findViewById(R.id.txtView_return_option).performClick();
        assertEquals("Return order", opened(orders, ReturnOrderActivity.class).getTitle().toString());
        order.findViewById(R.id.txtView_exchange_option).performClick();
        assertEquals("Exchange order", opened(orders, ExchangeOrderActivity.class).getTitle().toString());
        ((ViewGroup) returnsList).getChildAt(0).findViewById(R.id.imgView_order_return_image).performClick();
        opened(orders, ReturnOrderActivity.class);
        order.findViewById(R.id.imgView_order_image).performClick();
        Activity details = opened(orders, MyOrdersDetailsActivity.class);
        details.findViewById(R.id.txtView_return_option).performClick();
        opened(details, ReturnOrderActivity.class);
        details.findViewById(R.id.txtView_exchange_option).performClick();
        opened(details, ExchangeOrderActivity.class);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_edit_profile).performClick();
        assertEquals("Edit profile", opened(settings, EditProfileActivity.class).getTitle().toString());
    }
}
