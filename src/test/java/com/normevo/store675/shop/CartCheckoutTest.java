/*
 * Drives the cart and checkout screens under Robolectric against a local stub server. Products are
 * added through the app or through the server's own HTTP API, then the cart tab, place order,
 * payment and thank-you screens are clicked through. The shop helper sends requests the way
 * another device or an earlier visit would and returns the reply as JSON, adding the status and
 * any redirect target, so tests can seed carts, addresses, customers and orders and read back
 * server state. The next screen is found by taking the intent an activity started and building an
 * activity from it, and results go back by hand with receiveResult. The tall h1600dp screen lets
 * lists lay out every row, which the row and charge helpers rely on because getChildCount counts
 * only laid-out views.
 */
package com.normevo.store675.shop;

import static com.normevo.store675.shop.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.activities.BankDepositActivity;
import com.normevo.store675.activities.LoginActivity;
import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.activities.MyAddressesActivity;
import com.normevo.store675.activities.OrderConfirmationActivity;
import com.normevo.store675.activities.PaymentOptionsActivity;
import com.normevo.store675.activities.ProductDetailsActivity;
import com.normevo.store675.activities.ThankYouActivity;
import com.normevo.store675.features.FeatureFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.AppInfo;
import plobalapps.android.baselib.utils.DataManager;
import stubserver.StubServer;

/**
 * The cart and checkout jobs K1-K5 behind the expiry check, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CartCheckoutTest {
    /**
     * A new server is opened in setUp and stopped in tearDown, one per test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // openShop returns the running server, and its url() is the base for every direct request
        // in shop.
        server = openShop();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Caches are dropped after the server stops, so the next test starts without this one's
        // replies.
        dropCaches();
    }

    // ---- host helpers ----

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stand-in's own HTTP API: sets up what another device or an earlier visit did. */
    private JSONObject shop(String method, String path, String body) throws Exception {
        // All direct requests go under shop/ on the server's base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "shop/" + path).openConnection();
        connection.setRequestMethod(method);
        // Redirects are not followed, so a 303 and its Location header reach the test; the
        // checkout tests read the callback address from there.
        connection.setInstanceFollowRedirects(false);
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        // Error replies are read from the error stream, and the null check in the loop covers a
        // reply with no body at all.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), "UTF-8");
        // A body starting with { is parsed as JSON; anything else, such as a checkout page, is
        // wrapped under the key html.
        JSONObject reply = text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("html", text);
        // The status is always added, so callers can assert on it whatever the body was.
        reply.put("_status", status);
        if (connection.getHeaderField("Location") != null) {
            reply.put("_location", connection.getHeaderField("Location"));
        }
        return reply;
    }

    private void addToShopCart(String device, String product, String variant, int quantity) throws Exception {
        // Adds to the server cart of the given device id; a non-200 reply fails with the whole
        // reply as the message.
        JSONObject reply = shop("POST", "cart/" + device + "/add", new JSONObject().put("product_id", product)
                .put("variant_id", variant).put("quantity", quantity).toString());
        assertEquals(reply.toString(), 200, reply.getInt("_status"));
    }

    private static ProductDetailsActivity details(String id) {
        // Only the id is set on the product, so the details screen fetches the rest, which is why
        // the tests wait for the title.
        Product summary = new Product();
        summary.setId(id);
        return start(ProductDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductDetailsActivity.class).putExtra("TAG", summary).putExtra("ID", 0));
    }

    /** The names on the cart's rows (the footer has none). */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The footer row has no product-name view and is skipped, so only item names are
            // returned, in display order.
            View name = list.getChildAt(i).findViewById(R.id.txtview_product_name);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    /** The cart footer's charge rows as "title=value". */
    private static List<String> charges(LinearLayout container) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each charge row gives its name and value, for example Subtotal= followed by
            // price("57.00").
            rows.add(text(container.getChildAt(i), R.id.order_details_item_name_textview) + "="
                    + text(container.getChildAt(i), R.id.order_details_item_value_textview));
        }
        return rows;
    }

    // ---- K1 add to cart from details ----

    @Test
    public void addToCartFromDetailsCountsTheBadgeAndGoesToTheCart() throws Exception {
        // The menu is opened first; the details screens are then started separately.
        openMenu();
        final ProductDetailsActivity cap = details("2009");
        // Waits for the details reply. The cap has no options, so one click adds it.
        assertTrue(settle(() -> text(cap.getWindow().getDecorView(), R.id.txt_product_title).equals("Baseball Cap")));
        final TextView button = (TextView) cap.findViewById(R.id.btn_add_to_cart);
        button.performClick();
        assertTrue(settle(() -> "Baseball Cap was added to your cart.".equals(ShadowToast.getTextOfLatestToast())));
        // After adding, the same button becomes go-to-cart, which the end of this test uses.
        assertEquals(cap.getString(R.string.go_to_cart), button.getText().toString());
        // The cart badge reads 1.
        assertEquals("1", text(cap.getWindow().getDecorView(), R.id.cart_custom_menu_textView));

        final ProductDetailsActivity tee = details("2001");
        final ViewGroup options = (ViewGroup) tee.findViewById(R.id.activity_product_options_LinearLayout);
        // The tee has two option groups, and their buttons are found by the tags L and Black.
        assertTrue(settle(() -> options.getChildCount() == 2));
        options.getChildAt(0).findViewWithTag("L").performClick();
        ((ViewGroup) tee.findViewById(R.id.activity_product_options_LinearLayout)).getChildAt(1)
                .findViewWithTag("Black").performClick();
        // Idling lets both choices take effect before adding.
        shadowOf(Looper.getMainLooper()).idle();
        tee.findViewById(R.id.btn_add_to_cart).performClick();
        // Adding the tee raises a dialog, and its positive button confirms the add.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> "Classic Tee (L / Black) was added to your cart.".equals(ShadowToast.getTextOfLatestToast())));
        // With two products in the cart, the badge reads 2.
        assertEquals("2", text(tee.getWindow().getDecorView(), R.id.cart_custom_menu_textView));

        // The cap screen's button now starts the cart in the container.
        button.performClick();
        Intent cart = shadowOf(cap).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), cart.getComponent().getClassName());
        MainActivityContainer container = start(MainActivityContainer.class, cart);
        final RecyclerView items = (RecyclerView) container.findViewById(R.id.layout_shopping_cart_items);
        assertTrue(settle(() -> rows(items).size() == 2));
        // The cap, added first, is the first row.
        assertEquals("Baseball Cap", rows(items).get(0));
    }

    // ---- K2 cart tab ----

    private void registerCustomer() throws Exception {
        // Registers a customer on the server for this test's device id, so the app finds it logged
        // in.
        JSONObject reply = shop("POST", "account/register", new JSONObject().put("device", device())
                .put("fields", new JSONObject().put("first_name", "Jane").put("email", "jane@example.com")
                        .put("password", "secret1")).toString());
        assertEquals(reply.toString(), 200, reply.getInt("_status"));
    }

    private static AlertDialog latestDialog() {
        // Cast to the support AlertDialog so its list view and buttons can be used.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cartTabChangesQuantitiesAppliesCouponsAndRemovesItemsToTheEmptyCart() throws Exception {
        // Two items go into the server cart before the app opens, so the cart tab loads them from
        // there.
        registerCustomer();
        addToShopCart(device(), "2007", "3022", 1);
        addToShopCart(device(), "2009", "3029", 1);
        MainMenuTypeThree menu = openMenu();
        final View cart = openTab(menu, 2);
        final RecyclerView items = (RecyclerView) cart.findViewById(R.id.layout_shopping_cart_items);
        // One hoodie and one cap: a subtotal of 57.00 plus 2.50 shipping gives a total of 59.50.
        assertTrue(settle(() -> rows(items).size() == 2 && text(cart, R.id.txtview_total).equals("Total: " + price("59.50"))));
        assertEquals("Zip Hoodie", rows(items).get(0));
        final LinearLayout charges = (LinearLayout) cart.findViewById(R.id.shopping_cat_order_details_items_LinearLayout);
        assertEquals("[Subtotal=" + price("57.00") + ", Shipping Charges=" + price("2.50") + "]", charges(charges).toString());

        items.getChildAt(0).findViewById(R.id.img_edit_item).performClick();
        // Position 2 in the quantity dialog sets 3 hoodies. Two more hoodies raise the subtotal by
        // 90.00, so one hoodie costs 45.00 and the cap 12.00: 135.00 + 12.00 = 147.00, plus 2.50
        // gives 149.50, and the count reads 4 items.
        latestDialog().getListView().performItemClick(null, 2, 0);
        assertTrue(settle(() -> text(cart, R.id.txtview_total).equals("Total: " + price("149.50"))));
        assertEquals("Cart updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Items (4)", text(cart, R.id.txtview_item_count));
        items.getChildAt(0).findViewById(R.id.img_edit_item).performClick();
        // Positions map to quantities as 2 did to 3, so position 5 asks for 6, more than the 5 in
        // stock; the server refuses, and the row keeps quantity 3.
        latestDialog().getListView().performItemClick(null, 5, 0);
        assertTrue(settle(() -> "Only 5 of Zip Hoodie (M / Grey) left: not enough quantity in stock."
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", text(items.getChildAt(0), R.id.txt_item_qty_value));

        final EditText code = (EditText) cart.findViewById(R.id.shopping_apply_coupon_et);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopping_cart_coupon_view).getVisibility());
        code.setText("BOGUS");
        // An invalid code shows its message both as a toast and under the coupon field.
        cart.findViewById(R.id.shopping_apply_coupon_tv).performClick();
        assertTrue(settle(() -> "The coupon BOGUS is not valid.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("The coupon BOGUS is not valid.", text(cart, R.id.shopping_cart_coupon_code_status_tv));
        // Lowercase save10 is accepted and shown as SAVE10. 10% of 147.00 is 14.70, so the total
        // drops from 149.50 to 134.80.
        code.setText("save10");
        cart.findViewById(R.id.shopping_apply_coupon_tv).performClick();
        assertTrue(settle(() -> cart.findViewById(R.id.shopping_cart_applied_coupon_view).getVisibility() == View.VISIBLE
                && text(cart, R.id.txtview_total).equals("Total: " + price("134.80"))));
        assertEquals("SAVE10", text(cart, R.id.shopping_cart_applied_coupon_code_tv));
        assertEquals("Applied to Zip Hoodie (M / Grey) and Baseball Cap.",
                text(cart, R.id.shopping_cart_applied_coupon_code_success_status_tv));
        // The discount is the third charge row, after subtotal and shipping.
        assertEquals("Discount (SAVE10)=" + price("14.70"), charges(charges).get(2));
        // Unticking the applied coupon removes it: the total returns to 149.50, and the entry
        // field shows again, empty.
        cart.findViewById(R.id.shopping_cart_applied_coupon_code_chkbox).performClick();
        assertTrue(settle(() -> text(cart, R.id.txtview_total).equals("Total: " + price("149.50"))));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopping_cart_enter_coupon_view).getVisibility());
        assertEquals("", code.getText().toString());

        items.getChildAt(1).findViewById(R.id.img_remove_item).performClick();
        // Removal waits for the positive button of the confirm dialog.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> rows(items).equals(Arrays.asList("Zip Hoodie"))));
        // Only the 3 hoodies remain, 3 × 45.00 = 135.00, and shipping now shows the free label
        // instead of 2.50.
        assertEquals("[Subtotal=" + price("135.00") + ", Shipping Charges=" + cart.getContext().getString(R.string.label_free)
                + "]", charges(charges).toString());
        items.getChildAt(0).findViewById(R.id.img_remove_item).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the last item shows the empty-cart view, hides the list and empties the local
        // cart store as well.
        assertTrue(settle(() -> cart.findViewById(R.id.shopping_cart_page_empty_RelativeLayout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, items.getVisibility());
        assertEquals(0, DataManager.getInstance(menu).getCartItems().size());
    }

    // ---- K3 place order ----

    /** Another device buys some of a variant: the stock the cart was filled from drops. */
    private void anotherDeviceBuys(String product, String variant, int quantity) throws Exception {
        // Uses the fixed id other-device, so stock drops without touching this device's cart.
        addToShopCart("other-device", product, variant, quantity);
        // Paying cash on delivery places the order at once and takes the stock.
        JSONObject order = shop("POST", "checkout/device/other-device/orders",
                new JSONObject().put("payment", "cod").toString());
        assertEquals(order.toString(), 200, order.getInt("_status"));
    }

    @Test
    public void placeOrderLogsInChoosesTheAddressValidatesTheCartAndConfirmsTheCharges() throws Exception {
        // The customer is registered on other-device, so this device is not logged in and place
        // order must go through login.
        JSONObject jane = shop("POST", "account/register", new JSONObject().put("device", "other-device")
                .put("fields", new JSONObject().put("first_name", "Jane").put("email", "jane@example.com")
                        .put("password", "secret1")).toString());
        assertEquals(jane.toString(), 200, jane.getInt("_status"));
        // Three hoodies and one cap: 135.00 + 12.00 + 2.50 shipping = 149.50.
        addToShopCart(device(), "2007", "3022", 3);
        addToShopCart(device(), "2009", "3029", 1);
        MainMenuTypeThree menu = openMenu();
        final View cart = openTab(menu, 2);
        final RecyclerView items = (RecyclerView) cart.findViewById(R.id.layout_shopping_cart_items);
        assertTrue(settle(() -> rows(items).size() == 2 && text(cart, R.id.txtview_total).equals("Total: " + price("149.50"))));

        cart.findViewById(R.id.btn_place_order).performClick();
        // Place order may wait for the server before starting a screen, so the started intent is
        // first awaited with peek and then taken.
        assertTrue(settle(() -> shadowOf(menu).peekNextStartedActivityForResult() != null));
        Intent loginIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The login screen is told it came from place order.
        assertTrue(loginIntent.getBooleanExtra("isFromPlaceOrder", false));
        final LoginActivity login = start(LoginActivity.class, loginIntent);
        assertTrue(settle(() -> login.findViewById(R.id.login_submit_btn).isEnabled()));
        ((EditText) login.findViewById(R.id.login_email_et)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret1");
        login.findViewById(R.id.login_submit_btn).performClick();
        assertTrue(settle(login::isFinishing));
        // The login result goes back to the menu by hand, since Robolectric does not deliver it.
        shadowOf(menu).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());

        // The address is saved on the server after login, so the next place order shows the
        // address list.
        JSONObject home = shop("POST", "account/addresses", new JSONObject().put("device", device())
                .put("address", new JSONObject().put("name", "Jane Doe").put("mobile", "9876543210")
                        .put("address", "1 Main Street").put("zip", "403001").put("city", "Panaji")
                        .put("state", "Goa").put("country", "India")).toString());
        assertEquals(home.toString(), 200, home.getInt("_status"));
        // Another device buys 4 hoodies. With the 5 in stock that the cart tab test's stock
        // message showed, 1 is left while this cart holds 3.
        anotherDeviceBuys("2007", "3022", 4);

        cart.findViewById(R.id.btn_place_order).performClick();
        assertTrue(settle(() -> shadowOf(menu).peekNextStartedActivityForResult() != null));
        Intent addressesIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(MyAddressesActivity.class.getName(), addressesIntent.getComponent().getClassName());
        final MyAddressesActivity addresses = start(MyAddressesActivity.class, addressesIntent);
        final ListView list = (ListView) addresses.findViewById(R.id.myaddresses_listview);
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        // Confirming the address validates the cart with the server, and the result carries
        // cartValid as the string false rather than a boolean.
        addresses.findViewById(R.id.my_addresses_confirm_button).performClick();
        assertTrue(settle(addresses::isFinishing));
        Intent invalid = shadowOf(addresses).getResultIntent();
        assertEquals("false", invalid.getStringExtra("cartValid"));

        // Returning that result to the menu opens a dialog of changed items and lowers the hoodie
        // row to 1.
        shadowOf(menu).receiveResult(addressesIntent, Activity.RESULT_OK, invalid);
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "1".equals(text(items.getChildAt(0), R.id.txt_item_qty_value))));
        ListView changed = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.updatecart_listview);
        assertEquals(1, changed.getAdapter().getCount());
        View row = changed.getAdapter().getView(0, null, changed);
        assertEquals("Zip Hoodie", text(row, R.id.productname_textview));
        // The message states the old and new quantity, 3 to 1.
        assertEquals("Only 1 of Zip Hoodie (M / Grey) left: the quantity went from 3 to 1.", text(row, R.id.validate_textview));
        // The dialog's header button closes it, and by then the local cart holds quantity 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.header_msg_Button).performClick();
        assertEquals(1, DataManager.getInstance(menu).getCartItems().get(0).getQuantity());

        // Third attempt: logged in, address chosen and cart valid, so the confirmation screen
        // opens.
        cart.findViewById(R.id.btn_place_order).performClick();
        assertTrue(settle(() -> shadowOf(menu).peekNextStartedActivityForResult() != null));
        Intent confirmIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(OrderConfirmationActivity.class.getName(), confirmIntent.getComponent().getClassName());
        final OrderConfirmationActivity confirm = start(OrderConfirmationActivity.class, confirmIntent);
        final LinearLayout charges = (LinearLayout) confirm.findViewById(R.id.order_confirmation_order_details_items_LinearLayout);
        assertTrue(settle(() -> charges.getChildCount() == 2));
        // One hoodie and one cap again: 45.00 + 12.00 = 57.00, plus 2.50 gives 59.50, with 2 items
        // delivered to the saved pin code.
        assertEquals("[Subtotal=" + price("57.00") + ", Shipping Charges=" + price("2.50") + "]", charges(charges).toString());
        assertEquals(price("59.50"), text(confirm.getWindow().getDecorView(), R.id.txt_order_final_total_value));
        assertEquals("2 Items", text(confirm.getWindow().getDecorView(), R.id.txt_item_count));
        assertEquals("Pincode: 403001", text(confirm.getWindow().getDecorView(), R.id.txtView_Address_line_5));
    }

    // ---- K4 payment ----

    /** A customer logged in on this device, delivering to a saved address, with a cap and a tee in the cart. */
    private void readyToPay() throws Exception {
        registerCustomer();
        // The same address object is saved and then selected, so the selection matches the saved
        // entry.
        JSONObject address = new JSONObject().put("name", "Jane Doe").put("mobile", "9876543210")
                .put("address", "1 Main Street").put("zip", "403001").put("city", "Panaji").put("state", "Goa")
                .put("country", "India");
        shop("POST", "account/addresses", new JSONObject().put("device", device()).put("address", address).toString());
        JSONObject chosen = shop("POST", "account/addresses/select", new JSONObject().put("device", device())
                .put("address", address).toString());
        assertEquals(chosen.toString(), 200, chosen.getInt("_status"));
        // Two caps and one other item make up the order, which the payment screens show as 47.00.
        addToShopCart(device(), "2009", "3029", 2);
        addToShopCart(device(), "2002", "3008", 1);
    }

    private static PaymentOptionsActivity paymentModes(Intent intent, final int count) throws Exception {
        final PaymentOptionsActivity payment = start(PaymentOptionsActivity.class, intent);
        final ListView modes = (ListView) payment.findViewById(R.id.payment_options_listview);
        // Waits until count payment modes are laid out, since they come from the server.
        assertTrue(settle(() -> modes.getChildCount() == count));
        return payment;
    }

    private static void choose(PaymentOptionsActivity payment, int position) {
        ListView modes = (ListView) payment.findViewById(R.id.payment_options_listview);
        // Selecting a row, pressing continue and confirming the dialog are all needed; continue
        // without a selected row only shows a toast.
        modes.performItemClick(modes.getChildAt(position), position, 0);
        payment.findViewById(R.id.payment_options_continue_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
    }

    @Test
    public void paymentModesPlaceTheOrderByBankDepositOrOnTheCheckoutPageUpToItsCallback() throws Exception {
        readyToPay();
        openMenu();
        // The confirmation screen is built directly with no extras and shows the cart and address
        // set up by readyToPay.
        final OrderConfirmationActivity confirm = start(OrderConfirmationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirmationActivity.class));
        final LinearLayout charges = (LinearLayout) confirm.findViewById(R.id.order_confirmation_order_details_items_LinearLayout);
        assertTrue(settle(() -> charges.getChildCount() == 2));
        confirm.findViewById(R.id.btn_continue_to_payment).performClick();
        // Kept so two payment screens can be built from the same intent, one per payment mode.
        Intent toPayment = shadowOf(confirm).getNextStartedActivity();

        final PaymentOptionsActivity payment = paymentModes(toPayment, 3);
        ListView modes = (ListView) payment.findViewById(R.id.payment_options_listview);
        assertEquals("Bank deposit", text(modes.getChildAt(1), R.id.payment_mode_textview));
        payment.findViewById(R.id.payment_options_continue_button).performClick();
        // Continue with no mode picked shows the select-payment message.
        assertEquals(payment.getString(R.string.select_payment_mode), ShadowToast.getTextOfLatestToast());
        // Position 1 is Bank deposit, as the row text above shows.
        choose(payment, 1);
        // Bank deposit finishes the payment screen and starts the deposit screen.
        assertTrue(settle(payment::isFinishing));
        Intent bank = shadowOf(payment).getNextStartedActivity();
        final BankDepositActivity deposit = start(BankDepositActivity.class, bank);
        assertTrue(text(deposit.getWindow().getDecorView(), R.id.bank_deposit_details_textview)
                .startsWith("Pay the total into account 12-3456-7890"));
        assertEquals(price("47.00"), text(deposit.getWindow().getDecorView(), R.id.bank_deposit_amount_textview));
        // The first order placed in this test gets id 1001.
        assertEquals("Order ID: 1001", text(deposit.getWindow().getDecorView(), R.id.bank_deposit_order_id_textview));
        // The server lists the order as awaiting deposit, sent to the selected address.
        JSONObject placed = shop("GET", "checkout/device/" + device() + "/orders", null).getJSONArray("orders").getJSONObject(0);
        assertEquals("awaiting_deposit", placed.getString("state"));
        assertEquals("403001", placed.getJSONObject("address").getString("zip"));
        deposit.findViewById(R.id.bank_deposit_done_button).performClick();
        // Done asks for confirmation, after which the thank-you screen opens with the same order
        // id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> shadowOf(deposit).peekNextStartedActivity() != null));
        Intent thankYou = shadowOf(deposit).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thankYou.getComponent().getClassName());
        assertEquals("1001", thankYou.getStringExtra("orderId"));

        // A second payment screen, built from the saved intent, tries the card mode at position 0.
        final PaymentOptionsActivity card = paymentModes(toPayment, 3);
        choose(card, 0);
        assertTrue(settle(() -> shadowOf(card).peekNextStartedActivity() != null));
        Intent web = shadowOf(card).getNextStartedActivity();
        // Card payment keeps the payment screen open and starts the checkout page in the
        // container.
        assertFalse(card.isFinishing());
        final MainActivityContainer checkout = start(MainActivityContainer.class, web);
        final WebView page = (WebView) checkout.findViewById(R.id.webview_1_webview);
        assertTrue(settle(() -> shadowOf(page).getLastLoadedUrl() != null));
        String payUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(payUrl, payUrl.startsWith(server.url() + "shop/checkout/pay/"));
        // The page the web view loaded is fetched directly; only the path after shop/ is passed,
        // because shop adds the base again.
        String html = shop("GET", payUrl.substring((server.url() + "shop/").length()), null).getString("html");
        assertTrue(html, html.contains("Pay 47.00"));
        // The pay form's action attribute gives the address the payment is posted to.
        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(form.find());
        // Posting the form with an empty email field is answered by a 303 whose Location is the
        // app's callback.
        JSONObject paid = shop("POST", form.group(1).substring((server.url() + "shop/").length()), "email=");
        assertEquals(303, paid.getInt("_status"));
        final String callback = paid.getString("_location");
        // The callback is fed to the web view client inside settle, so it is tried again until the
        // container finishes.
        assertTrue(settle(() -> {
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
            return checkout.isFinishing();
        }));
        // The pay page URL itself is not intercepted: the client returns false and leaves loading
        // to the web view.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payUrl));
        Intent done = shadowOf(checkout).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(callback, done.getStringExtra("url"));
        // The card order is this test's second, so its id is 1002, and the thank-you screen also
        // receives the callback URL.
        assertEquals("1002", done.getStringExtra("orderId"));
    }

    // ---- K5 thank you ----

    /** Places a card order of the cart through the stand-in and pays or cancels it on its checkout page; the callback address. */
    private String checkoutOnThePage(boolean pay) throws Exception {
        // Places a card order through the server API, bypassing the app's screens; the reply's
        // token names the checkout page.
        JSONObject order = shop("POST", "checkout/device/" + device() + "/orders",
                new JSONObject().put("payment", "card").toString()).getJSONObject("order");
        String token = order.getString("token");
        // Posting pay or cancel with an empty email gives a 303 whose Location is the callback the
        // app would see.
        JSONObject done = shop("POST", "checkout/" + (pay ? "pay/" : "cancel/") + token, "email=");
        assertEquals(303, done.getInt("_status"));
        return done.getString("_location");
    }

    private static ThankYouActivity thankYou(String url) {
        // The tests expect #1001 and #1002 on screen, not this extra's 0, so the shown order
        // number does not come from the orderId extra.
        return start(ThankYouActivity.class, new Intent(RuntimeEnvironment.getApplication(), ThankYouActivity.class)
                .putExtra("url", url).putExtra("payment_amount", 47f).putExtra("orderId", "0"));
    }

    @Test
    public void thankYouShowsTheOrderStatusClearsThePaidCartTracksTheOrderAndContinuesShopping() throws Exception {
        readyToPay();
        MainMenuTypeThree menu = openMenu();
        final RecyclerView items = (RecyclerView) openTab(menu, 2).findViewById(R.id.layout_shopping_cart_items);
        // The cart tab loads both items locally before any order is placed.
        assertTrue(settle(() -> rows(items).size() == 2));
        // A cancelled payment for order 1001.
        final ThankYouActivity cancelled = thankYou(checkoutOnThePage(false));
        final View cancelledView = cancelled.getWindow().getDecorView();
        assertTrue(settle(() -> text(cancelledView, R.id.thank_you_order_placed_textview)
                .equals("The payment for order #1001 was cancelled. Your cart is kept.")));
        assertEquals("Payment Failure", cancelled.getTitle().toString());
        // A cancelled order has nothing to track, so the track button is hidden.
        assertEquals(View.GONE, cancelled.findViewById(R.id.thank_you_order_trackorder_button).getVisibility());
        // The server cart keeps its 3 units, 2 caps and 1 other item, and the local cart keeps its
        // 2 rows.
        assertEquals(3, shop("GET", "cart/" + device(), null).getInt("count"));
        assertEquals(2, DataManager.getInstance(cancelled).getCartItems().size());

        // Pays the next order, 1002, with the 47.00 passed as payment_amount.
        final ThankYouActivity paid = thankYou(checkoutOnThePage(true));
        final View paidView = paid.getWindow().getDecorView();
        assertTrue(settle(() -> text(paidView, R.id.thank_you_order_placed_textview)
                .equals("We received your payment of 47.00. Order #1002 is being prepared.")));
        assertEquals("Thank you for your order!", paid.getTitle().toString());
        // After a paid callback the local cart is emptied, and the server cart count is 0.
        assertTrue(settle(() -> DataManager.getInstance(paid).getCartItems().isEmpty()));
        assertEquals(0, shop("GET", "cart/" + device(), null).getInt("count"));

        paid.findViewById(R.id.thank_you_order_trackorder_button).performClick();
        assertTrue(settle(() -> shadowOf(paid).peekNextStartedActivity() != null));
        Intent track = shadowOf(paid).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), track.getComponent().getClassName());
        // The track address is nested in the feature_details JSON extra under
        // elements_json.webview_url.
        String trackUrl = new JSONObject(track.getStringExtra("feature_details")).getJSONObject("elements_json")
                .getString("webview_url");
        assertTrue(trackUrl, trackUrl.startsWith(server.url() + "shop/checkout/track/"));
        // The track page, fetched directly, reports the paid order.
        assertTrue(shop("GET", trackUrl.substring((server.url() + "shop/").length()), null).getString("html")
                .contains("Status: Paid, being prepared"));

        // OK returns to the main menu and finishes the thank-you screen.
        paid.findViewById(R.id.ok_button).performClick();
        assertEquals(MainMenuTypeThree.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(paid.isFinishing());
    }
}
