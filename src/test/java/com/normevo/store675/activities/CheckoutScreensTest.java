/*
 * Robolectric tests of the checkout path: the login options screen starting login, registration or
 * guest checkout, and the address screen adding an address, validating the cart and opening order
 * confirmation. Requests are captured by the recorder, and ScreenReplies sends answers back
 * through each request's replyTo, driving the screen one step at a time.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plobalapps.android.baselib.models.Address;

@RunWith(RobolectricTestRunner.class)
public class CheckoutScreensTest {
    private List<Message> sent;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        // Every screen here reads the cached configuration, so it is in place before the recorder
        // is bound and any activity is built.
        AppHost.cacheInitReply(AppHost.appConfig());
        sent = AppHost.recordServiceMessages();
    }

    @Test
    public void loginOptionsOpenLoginRegisterOrGuestCheckoutAndPassTheLoginOn() throws Exception {
        LoginOptionActivity options = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(options);
        options.findViewById(R.id.login_option_login_btn).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login is started for result with code 201 and registration with 202; the forwarded
        // result below relies on the login request.
        assertEquals(201, login.requestCode);
        options.findViewById(R.id.login_option_register_btn).performClick();
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(202, register.requestCode);

        // An OK result from login makes the options screen finish with OK and pass the same extras
        // on; here login=10 comes back unchanged.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("login", 10));
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(10, shadow.getResultIntent().getIntExtra("login", 0));

        // A fresh screen, since the first one is already finishing.
        LoginOptionActivity guest = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        guest.findViewById(R.id.login_option_guest_btn).performClick();
        assertEquals(OrderConfirmationActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void deliverHereAddsTheAddressValidatesTheCartAndOpensOrderConfirmation() throws Exception {
        final MyAddressesActivity screen = Robolectric.buildActivity(MyAddressesActivity.class).setup().get();
        // Opening the screen sends two requests; the second is the address list request, answered
        // with what 22 below.
        assertTrue(AppHost.settle(() -> sent.size() == 2));
        View deliverHere = screen.findViewById(R.id.my_addresses_confirm_button);
        deliverHere.performClick();
        // A condition that is always true just idles the main looper once.
        AppHost.settle(() -> true);
        assertEquals("Please add address for delivery.", ShadowToast.getTextOfLatestToast());
        // With no address chosen the screen only shows a toast and sends nothing.
        assertEquals(2, sent.size());

        Address office = ScreenReplies.address("Office", "India", "Goa", "Margao");
        Bundle list = ScreenReplies.bundle("list", true);
        list.putSerializable("list", new ArrayList<Address>(Arrays.asList(
                ScreenReplies.address("Home", "India", "Goa", "Panaji"), office)));
        ScreenReplies.reply(sent.get(1), 22, list);
        ((ListView) screen.findViewById(R.id.myaddresses_listview)).performItemClick(null, 1, 0);
        deliverHere.performClick();
        // The third message is the add request for Office under TAG add.
        assertTrue(AppHost.settle(() -> sent.size() == 3));
        Message add = sent.get(2);
        assertEquals(22, add.what);
        assertEquals("add", add.getData().getString("TAG"));
        assertEquals("Office", ((Address) add.getData().getSerializable("add")).getName());

        Bundle refused = ScreenReplies.bundle("add", false);
        refused.putString("add", "We do not deliver to 12345.");
        // A refused add shows the service's text as a toast and sends no further request.
        ScreenReplies.reply(add, 22, refused);
        assertEquals("We do not deliver to 12345.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, sent.size());

        // An accepted add is followed by a cart validation request, what 31, that asks for order
        // details.
        ScreenReplies.reply(add, 22, ScreenReplies.bundle("add", true));
        assertTrue(AppHost.settle(() -> sent.size() == 4));
        Message validate = sent.get(3);
        assertEquals(31, validate.what);
        assertEquals("validate", validate.getData().getString("TAG"));
        assertTrue(validate.getData().getBoolean("send_order_details"));

        Bundle valid = ScreenReplies.bundle("validate", true);
        valid.putString("cartValid", "true");
        // cartValid is the string true; the screen then opens order confirmation with the chosen
        // address and finishes.
        ScreenReplies.reply(validate, 31, valid);
        Intent confirmation = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals("Office", ((Address) confirmation.getSerializableExtra("add")).getName());
        assertTrue(screen.isFinishing());
    }
}
