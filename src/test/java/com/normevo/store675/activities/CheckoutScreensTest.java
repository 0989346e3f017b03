package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.models.OrderDetail;

@RunWith(RobolectricTestRunner.class)
public class CheckoutScreensTest {
    private List<Message> sent;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        AppHost.cacheInitReply(AppHost.appConfig());
        sent = AppHost.recordServiceMessages();
    }

    private static OrderDetail charge(String title, float amount, boolean addition) {
        OrderDetail charge = new OrderDetail();
        charge.setTitle(title);
        charge.setAmount(amount);
        charge.setAddition(addition);
        return charge;
    }

    private static ArrayList<OrderDetail> charges() {
        return new ArrayList<OrderDetail>(Arrays.asList(charge("Subtotal", 500f, true),
                charge("Shipping", 40f, true), charge("Discount", 50f, false)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOptionsOpenLoginRegisterOrGuestCheckoutAndPassTheLoginOn() throws Exception {
        LoginOptionActivity options = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(options);
        options.findViewById(R.id.login_option_login_btn).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(201, login.requestCode);
        options.findViewById(R.id.login_option_register_btn).performClick();
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(202, register.requestCode);

        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("login", 10));
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(10, shadow.getResultIntent().getIntExtra("login", 0));

        LoginOptionActivity guest = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        guest.findViewById(R.id.login_option_guest_btn).performClick();
        assertEquals(OrderConfirmationActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void loginFromPlaceOrderResyncsTheCartBeforeReturning() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("isFromPlaceOrder", true);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(AppHost.settle(() -> login.findViewById(R.id.login_submit_btn).isEnabled()));
        ((EditText) login.findViewById(R.id.login_email_et)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
        login.findViewById(R.id.login_submit_btn).performClick();
        assertTrue(AppHost.settle(() -> sent.size() == 1));
        Bundle accepted = new Bundle();
        accepted.putString("TAG", "customer_login");
        accepted.putBoolean("REQUEST_STATUS", true);
        LoginScreensTest.reply(sent.get(0), 8, accepted);

        assertTrue(AppHost.settle(() -> sent.size() == 2));
        assertEquals(9, sent.get(1).what);
        assertEquals("list", sent.get(1).getData().getString("TAG"));
        assertTrue(sent.get(1).getData().getBoolean("send_order_details"));
        assertFalse(login.isFinishing());
        LoginScreensTest.reply(sent.get(1), 9, AddressScreensTest.bundle("list", true));
        assertTrue(login.isFinishing());
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login", 0));
    }

    @Test
    public void deliverHereAddsTheAddressValidatesTheCartAndOpensOrderConfirmation() throws Exception {
        final MyAddressesActivity screen = Robolectric.buildActivity(MyAddressesActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 2));
        View deliverHere = screen.findViewById(R.id.my_addresses_confirm_button);
        deliverHere.performClick();
        AppHost.settle(() -> true);
        assertEquals("Please add address for delivery.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, sent.size());

        Address office = AddressScreensTest.address("Office", "India", "Goa", "Margao");
        Bundle list = AddressScreensTest.bundle("list", true);
        list.putSerializable("list", new ArrayList<Address>(Arrays.asList(
                AddressScreensTest.address("Home", "India", "Goa", "Panaji"), office)));
        LoginScreensTest.reply(sent.get(1), 22, list);
        ((ListView) screen.findViewById(R.id.myaddresses_listview)).performItemClick(null, 1, 0);
        deliverHere.performClick();
        assertTrue(AppHost.settle(() -> sent.size() == 3));
        Message add = sent.get(2);
        assertEquals(22, add.what);
        assertEquals("add", add.getData().getString("TAG"));
        assertEquals("Office", ((Address) add.getData().getSerializable("add")).getName());

        Bundle refused = AddressScreensTest.bundle("add", false);
        refused.putString("add", "We do not deliver to 12345.");
        LoginScreensTest.reply(add, 22, refused);
        assertEquals("We do not deliver to 12345.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, sent.size());

        LoginScreensTest.reply(add, 22, AddressScreensTest.bundle("add", true));
        assertTrue(AppHost.settle(() -> sent.size() == 4));
        Message validate = sent.get(3);
        assertEquals(31, validate.what);
        assertEquals("validate", validate.getData().getString("TAG"));
        assertTrue(validate.getData().getBoolean("send_order_details"));

        Bundle valid = AddressScreensTest.bundle("validate", true);
        valid.putString("cartValid", "true");
        LoginScreensTest.reply(validate, 31, valid);
        Intent confirmation = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals("Office", ((Address) confirmation.getSerializableExtra("add")).getName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInvalidCartGoesBackToTheCartWithTheValidatedItems() throws Exception {
        final MyAddressesActivity screen = Robolectric.buildActivity(MyAddressesActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 2));
        Bundle list = AddressScreensTest.bundle("list", true);
        list.putSerializable("list", new ArrayList<Address>(Arrays.asList(
                AddressScreensTest.address("Home", "India", "Goa", "Panaji"))));
        LoginScreensTest.reply(sent.get(1), 22, list);
        ((ListView) screen.findViewById(R.id.myaddresses_listview)).performItemClick(null, 0, 0);

        Bundle invalid = AddressScreensTest.bundle("validate", true);
        invalid.putString("cartValid", "false");
        invalid.putSerializable("list", new ArrayList<String>(Arrays.asList("Blue shirt is sold out")));
        LoginScreensTest.reply(sent.get(1), 31, invalid);
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("false", shadow.getResultIntent().getStringExtra("cartValid"));
        assertEquals(Arrays.asList("Blue shirt is sold out"),
                shadow.getResultIntent().getSerializableExtra("validate_list"));
        assertEquals("Home", ((Address) shadow.getResultIntent().getSerializableExtra("add")).getName());
    }

    @Test
    public void orderConfirmationShowsTheChargesAndGoesOnToPayment() throws Exception {
        Address address = AddressScreensTest.address("Jane Doe", "India", "Goa", "Panaji");
        address.setAddressLine1("Jane Doe, 1 Main Street");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmationActivity.class)
                .putExtra("add", address);
        final OrderConfirmationActivity screen = Robolectric.buildActivity(OrderConfirmationActivity.class, intent)
                .setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 1));
        assertEquals(27, sent.get(0).what);
        assertEquals("list", sent.get(0).getData().getString("TAG"));
        assertEquals("Jane Doe, 1 Main Street", text(screen, R.id.txtView_Address_line_1));
        assertEquals("Pincode: 12345", text(screen, R.id.txtView_Address_line_5));

        Bundle reply = AddressScreensTest.bundle("list", true);
        reply.putSerializable("list", charges());
        LoginScreensTest.reply(sent.get(0), 27, reply);
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.order_confirmation_order_details_items_LinearLayout);
        assertEquals(3, rows.getChildCount());
        assertEquals("Shipping", ((TextView) rows.getChildAt(1)
                .findViewById(R.id.order_details_item_name_textview)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.order_details_item_value_textview))
                .getText().toString().endsWith("40.00"));
        assertTrue(text(screen, R.id.txt_order_final_total_value).endsWith("490.00"));

        screen.findViewById(R.id.btn_continue_to_payment).performClick();
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentOptionsActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(3, ((ArrayList<?>) payment.getSerializableExtra("list")).size());
        assertEquals("Jane Doe", ((Address) payment.getSerializableExtra("add")).getName());
    }

    @Test
    public void bankDepositModeOpensTheBankDetailsAndThenThankYou() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentOptionsActivity.class)
                .putExtra("list", charges());
        final PaymentOptionsActivity screen = Robolectric.buildActivity(PaymentOptionsActivity.class, intent)
                .setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 1));
        assertEquals(26, sent.get(0).what);
        assertEquals("list", sent.get(0).getData().getString("TAG"));

        PaymentOption bank = new PaymentOption();
        bank.setName("Bank deposit");
        bank.setViewTypes(new ArrayList<String>(Arrays.asList("Account details", "Reference")));
        PaymentOption card = new PaymentOption();
        card.setName("Card");
        Bundle modes = AddressScreensTest.bundle("list", true);
        modes.putSerializable("list", new ArrayList<PaymentOption>(Arrays.asList(card, bank)));
        LoginScreensTest.reply(sent.get(0), 26, modes);
        final ListView listView = (ListView) screen.findViewById(R.id.payment_options_listview);
        assertTrue(LoginScreensTest.settleFrames(() -> listView.getChildCount() == 2));
        assertEquals("Bank deposit", ((TextView) listView.getChildAt(1)
                .findViewById(R.id.payment_mode_textview)).getText().toString());

        View proceed = screen.findViewById(R.id.payment_options_continue_button);
        proceed.performClick();
        AppHost.settle(() -> true);
        assertEquals(screen.getString(R.string.select_payment_mode), ShadowToast.getTextOfLatestToast());

        listView.performItemClick(listView.getChildAt(1), 1, 0);
        LinearLayout viewTypes = (LinearLayout) screen.findViewById(R.id.payment_view_types_layout);
        assertEquals(View.VISIBLE, viewTypes.getVisibility());
        assertEquals("Reference", ((TextView) viewTypes.getChildAt(1)).getText().toString());
        proceed.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue with Bank deposit?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.settle(() -> sent.size() == 2));
        Message viewType = sent.get(1);
        assertEquals(26, viewType.what);
        assertEquals("get_view_type", viewType.getData().getString("TAG"));
        assertEquals("Bank deposit", ((PaymentOption) viewType.getData().getSerializable("get_view_type")).getName());

        Bundle bankDeposit = AddressScreensTest.bundle("get_view_type", true);
        bankDeposit.putString("ID", "bank_deposit");
        bankDeposit.putString("orderId", "1001");
        bankDeposit.putString("message", "Pay to account 12-3456");
        LoginScreensTest.reply(viewType, 26, bankDeposit);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankDepositActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(490f, opened.getFloatExtra("payment_amount", 0f), 0.001f);
        assertEquals("1001", opened.getStringExtra("orderId"));
        assertTrue(screen.isFinishing());

        final BankDepositActivity deposit = Robolectric.buildActivity(BankDepositActivity.class, opened).setup().get();
        assertEquals("Pay to account 12-3456", text(deposit, R.id.bank_deposit_details_textview));
        assertTrue(text(deposit, R.id.bank_deposit_amount_textview).endsWith("490.00"));
        assertEquals("Order ID: 1001", text(deposit, R.id.bank_deposit_order_id_textview));
        deposit.findViewById(R.id.bank_deposit_done_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.settle(() -> shadowOf(deposit).peekNextStartedActivity() != null));
        Intent thankYou = shadowOf(deposit).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thankYou.getComponent().getClassName());
        assertEquals(490f, thankYou.getFloatExtra("payment_amount", 0f), 0.001f);
        assertEquals("1001", thankYou.getStringExtra("orderId"));
        assertTrue(deposit.isFinishing());
    }

    @Test
    public void webViewModeOpensTheCheckoutContainerAndStays() throws Exception {
        final PaymentOptionsActivity screen = Robolectric.buildActivity(PaymentOptionsActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 1));
        Bundle webView = AddressScreensTest.bundle("get_view_type", true);
        webView.putString("ID", "webview");
        LoginScreensTest.reply(sent.get(0), 26, webView);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", new JSONObject(opened.getStringExtra("feature_details")).getString("container_id"));
        assertFalse(screen.isFinishing());
    }
}
