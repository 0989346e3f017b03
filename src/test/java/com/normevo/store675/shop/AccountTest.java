/*
 * Drives the account screens under Robolectric against a local stub server. Each test first calls
 * start, which caches an app configuration and opens the main menu, then clicks through login,
 * registration, logout, addresses, profile, the more tab, contact us and orders. The next screen
 * is found by reading the intent the current activity started and building an activity from it,
 * and results are handed back by hand with receiveResult, so each step runs click, read intent,
 * build, act, return. Assertions that depend on a server reply are polled through settle, and the
 * http helper asks the server directly to seed customers or read the pages the app shows. setUp
 * and tearDown reset the feature factory, drop caches and start or stop the server, so tests share
 * no state.
 */
package com.normevo.store675.shop;

import static com.normevo.store675.shop.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.activities.CashbackActivity;
import com.normevo.store675.activities.ContactUsActivity;
import com.normevo.store675.activities.EditAddressActivity;
import com.normevo.store675.activities.EditProfileActivity;
import com.normevo.store675.activities.ExchangeOrderActivity;
import com.normevo.store675.activities.FAQActivity;
import com.normevo.store675.activities.GuestLoginActivity;
import com.normevo.store675.activities.LoginActivity;
import com.normevo.store675.activities.LoginRegisterActivity;
import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.activities.MyAddressesActivity;
import com.normevo.store675.activities.MyOrdersActivity;
import com.normevo.store675.activities.MyOrdersDetailsActivity;
import com.normevo.store675.activities.ReturnOrderActivity;
import com.normevo.store675.activities.SettingsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.AppInfo;
import plobalapps.android.baselib.utils.DataManager;
import stubserver.StubServer;

/**
 * The account jobs A1-A7 behind the expiry check, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Base address of the account routes on the local server; the port comes from AppHost, so the
     * app and these direct requests use the same port.
     */
    private static final String SHOP = "http://127.0.0.1:" + AppHost.PORT + "/shop/account/";
    /**
     * A new server is started in setUp and stopped in tearDown, one per test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the caches are dropped and the server starts, so every test begins from the
        // same feature factory with nothing cached.
        AppHost.resetFeatureFactory();
        dropCaches();
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Caches are dropped again after the server stops, so the next test, whatever its order,
        // starts with no cached replies.
        server.stop();
        dropCaches();
    }

    /**
     * Behind the check: the app configuration as the last init reply (the account shown as a web
     * page or as rows) and the main menu started, which keeps the shop's address for the screens.
     */
    private static MainMenuTypeThree start(boolean webAccount) throws Exception {
        JSONObject app = AppHost.appConfig();
        // web_account is written as the string "1" or "0". It must be set before the reply is
        // cached and the configuration reloaded, or the screens would read the previous value.
        app.getJSONObject("dependency_json").getJSONObject("ecomm").put("web_account", webAccount ? "1" : "0");
        AppHost.cacheInitReply(app);
        // Reloads after caching so AppConfig.instance reads the reply just stored rather than what
        // it held before.
        AppConfig.instance.reload();
        AppHost.bindShopifyService();
        // setup() runs create, start and resume. The idle afterwards runs the tasks those steps
        // posted to the main looper, so the menu is laid out when returned.
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    // ---- host helpers ----

    /** Lets replies still on their way (a spinner may ask twice) arrive. */
    private static void quiet() throws Exception {
        // Ten rounds of 50 ms looper time plus a 30 ms real sleep: about 500 ms of posted work and
        // 300 ms of wall time. The sleep gives work running outside the main looper real time to
        // finish before the looper runs its callbacks.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /** The next screen the activity started: of the expected class, and it opens. */
    private static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen in start order, and any earlier unchecked start would be compared here instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the app sent, so its extras reach the new
        // activity as they would on a device.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static EditText input(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static boolean toasted(String text) {
        // Only the latest toast is compared, so the check passes only if no other toast followed
        // the expected one.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Asks the stand-in itself (a page the app shows in a web view, or a customer made beforehand). */
    private static String http(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With a body the request is a POST of the JSON text in UTF-8; without one it stays a GET.
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        // Replies with status 400 and above are read from the error stream, so the test still gets
        // the server's message text.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            text.write(buffer, 0, n);
        }
        in.close();
        return text.toString("UTF-8");
    }

    private static Intent assertLoggedIn(Activity activity) {
        // A logged-in screen must be finishing, report RESULT_OK and carry the int extra login
        // equal to 10. Because the default is 0, a missing extra fails the check.
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(10, shadow.getResultIntent().getIntExtra("login", 0));
        // Returned so the caller can pass the same result intent on to the screen that started
        // this one.
        return shadow.getResultIntent();
    }

    // ---- A1 login, register, guest login ----

    @Test
    public void registerLogInAndGuestLogInRefusingEmptyAndWrongFields() throws Exception {
        // Rows mode, with web_account set to 0.
        MainMenuTypeThree menu = start(false);
        // Tab 4 is the more tab; while logged out, its logout row opens the login screen.
        openTab(menu, 4).findViewById(R.id.layout_logout).performClick();
        LoginActivity fromMore = opened(menu, LoginActivity.class);
        // Opened from the more tab, the guest button stays hidden; the checkout case below shows
        // it.
        assertEquals(View.GONE, fromMore.findViewById(R.id.login_guest_btn).getVisibility());
        fromMore.findViewById(R.id.login_register_tv).performClick();
        // The register screen is started for a result with request code 202, and that intent is
        // later passed back through receiveResult.
        ShadowActivity.IntentForResult registerIntent = shadowOf(fromMore).getNextStartedActivityForResult();
        assertEquals(202, registerIntent.requestCode);
        final LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class,
                registerIntent.intent).setup().get();
        final ViewGroup form = (ViewGroup) register.findViewById(R.id.register_form_container);
        // The register form is built at run time, so five children means its fields have arrived:
        // child 0 is the first name, child 2 the email and child 3 the password.
        assertTrue(settle(() -> form.getChildCount() == 5));
        assertEquals("Email", ((EditText) form.getChildAt(2)).getHint().toString());
        ((EditText) form.getChildAt(0)).setText("Jane");
        ((EditText) form.getChildAt(2)).setText("jane@example.com");
        View submit = register.findViewById(R.id.register_submit_btn);
        // With the password still blank, the empty-fields message is shown at once, without
        // waiting for the server.
        submit.performClick();
        assertTrue(toasted(register.getString(R.string.form_empty_fields)));
        ((EditText) form.getChildAt(3)).setText("abc");
        submit.performClick();
        // A three-character password passes the local check but the server refuses it, so this
        // waits for the server's message and the screen stays open.
        assertTrue(settle(() -> toasted("The password must have at least 6 characters.")));
        assertFalse(register.isFinishing());
        ((EditText) form.getChildAt(3)).setText("secret1");
        submit.performClick();
        assertTrue(settle(register::isFinishing));
        // Robolectric does not deliver results by itself: the register screen's result is handed
        // to the login screen, which then finishes with the same logged-in result.
        shadowOf(fromMore).receiveResult(registerIntent.intent, Activity.RESULT_OK, assertLoggedIn(register));
        assertLoggedIn(fromMore);

        // A fresh login screen with no extras; its submit button is only tried once it is enabled.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final View loginButton = login.findViewById(R.id.login_submit_btn);
        assertTrue(settle(loginButton::isEnabled));
        input(login, R.id.login_email_et).setText("jane@example.com");
        loginButton.performClick();
        // Only the email is filled, so the local empty-fields message appears without any request.
        assertTrue(toasted(login.getString(R.string.login_empty_fields)));
        input(login, R.id.login_password_et).setText("secret2");
        loginButton.performClick();
        // secret2 is not the password set at registration. The server's message appears and the
        // button is enabled again, so a retry is possible.
        assertTrue(settle(() -> toasted("Wrong email or password.") && loginButton.isEnabled()));
        assertFalse(login.isFinishing());
        input(login, R.id.login_password_et).setText("secret1");
        loginButton.performClick();
        // secret1 is the registered password, so this login finishes the screen.
        assertTrue(settle(login::isFinishing));
        assertLoggedIn(login);

        // The is_guest_login extra is what makes the guest button visible here.
        Intent fromCheckout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("is_guest_login", true);
        LoginActivity checkout = Robolectric.buildActivity(LoginActivity.class, fromCheckout).setup().get();
        checkout.findViewById(R.id.login_guest_btn).performClick();
        ShadowActivity.IntentForResult guestIntent = shadowOf(checkout).getNextStartedActivityForResult();
        // Guest login is started for a result with request code 203.
        assertEquals(203, guestIntent.requestCode);
        final GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class, guestIntent.intent)
                .setup().get();
        final EditText phone = input(guest, R.id.guest_login_second_et);
        // The second field's hint arrives after the screen opens, so the check waits for it to
        // read Phone; the third field stays hidden with this configuration.
        assertTrue(settle(() -> phone.getHint() != null && "Phone".equals(phone.getHint().toString())));
        assertEquals(View.GONE, guest.findViewById(R.id.guest_login_third_et).getVisibility());
        input(guest, R.id.guest_login_first_et).setText("jane@example.com");
        guest.findViewById(R.id.guest_login_submit_btn).performClick();
        // Only the email is filled, so the empty-fields message shows locally.
        assertTrue(toasted(guest.getString(R.string.form_empty_fields)));
        phone.setText("5550100");
        guest.findViewById(R.id.guest_login_submit_btn).performClick();
        // An email that already has an account is refused for a guest, and the server's message
        // points the user to log in.
        assertTrue(settle(() -> toasted("This email has an account. Please log in.")));
        input(guest, R.id.guest_login_first_et).setText("guest@example.com");
        guest.findViewById(R.id.guest_login_submit_btn).performClick();
        // An email with no account is accepted, and the guest screen finishes logged in.
        assertTrue(settle(guest::isFinishing));
        shadowOf(checkout).receiveResult(guestIntent.intent, Activity.RESULT_OK, assertLoggedIn(guest));
        assertLoggedIn(checkout);
    }

    // ---- A2 logout and the login state on profile and more ----

    @Test
    public void profileAndMoreShowTheLoginStateAndMoreLogsOut() throws Exception {
        // Web mode, with web_account set to 1, so the profile shows the account as a page.
        MainMenuTypeThree menu = start(true);
        // The customer is registered on the server for this device id, so the app counts as logged
        // in without going through the login screen.
        http(SHOP + "register", new JSONObject().put("device", device()).put("fields", new JSONObject()
                .put("first_name", "Jane").put("last_name", "Doe").put("email", "jane@example.com")
                .put("password", "secret1")));

        View profile = openTab(menu, 3);
        profile.findViewById(R.id.txtView_My_Account).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_page_my_account_RelativeLayout).getVisibility());
        final WebView page = (WebView) profile.findViewById(R.id.profile_page_my_account_webview);
        // The web view loads after the tab opens. Its URL carries the device id as a query, which
        // tells the server whose page to build.
        assertTrue(settle(() -> shadowOf(page).getLastLoadedUrl() != null));
        String accountPage = shadowOf(page).getLastLoadedUrl();
        assertEquals(SHOP + "page?device=" + device(), accountPage);
        // Fetching the same URL directly shows what the web view would display.
        assertTrue(http(accountPage, null).contains("Signed in as Jane Doe (jane@example.com)"));

        View more = openTab(menu, 4);
        final TextView account = (TextView) more.findViewById(R.id.txtview_logout);
        // The more tab learns of the login from the server, so its label is waited on before
        // clicking.
        assertTrue(settle(() -> "Logout".equals(text(account))));
        more.findViewById(R.id.layout_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logout happens only after the positive button of the confirm dialog is clicked.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> "Login".equals(text(account))));
        assertEquals(View.VISIBLE, more.findViewById(R.id.imageView_loginarrow).getVisibility());
        // The page for the same device now reports no login, so logging out reached the server and
        // not only the label.
        assertTrue(http(accountPage, null).contains("You are not logged in."));
    }

    // ---- A3 my addresses ----

    @Test
    public void myAddressesAddsAndEditsAnAddressWithThePlaceListsAndPincodeCheck() throws Exception {
        // The menu is started only for its setup; the address screens are then opened on their
        // own.
        start(false);
        // The controller is kept so pause and resume can later make the list reload.
        ActivityController<MyAddressesActivity> controller = Robolectric.buildActivity(MyAddressesActivity.class).setup();
        final MyAddressesActivity screen = controller.get();
        final View noAddresses = screen.findViewById(R.id.listview_no_data_available_textview);
        // With no saved address, the no-data view shows.
        assertTrue(settle(() -> noAddresses.getVisibility() == View.VISIBLE));

        screen.findViewById(R.id.my_addresses_add_address_view).performClick();
        final EditAddressActivity editor = opened(screen, EditAddressActivity.class);
        final Spinner country = (Spinner) editor.findViewById(R.id.editaddress_country_spinner);
        final Spinner state = (Spinner) editor.findViewById(R.id.editaddress_state_spinner);
        final Spinner city = (Spinner) editor.findViewById(R.id.editaddress_city_spinner);
        // Three entries means the countries have loaded; index 2 is then chosen.
        assertTrue(settle(() -> country.getAdapter().getCount() == 3));
        assertEquals("Nepal", country.getAdapter().getItem(2));
        // setSelection without animation. Choosing a country starts loading its states, and the
        // same chain later fills the cities.
        country.setSelection(2, false);
        assertTrue(settle(() -> state.getAdapter().getCount() == 3));
        // Waits out further replies, so the state list is not replaced after its entries are read.
        quiet();
        assertEquals("Gandaki", state.getAdapter().getItem(2));
        // State index 1 is chosen, and its three cities load next.
        state.setSelection(1, false);
        assertTrue(settle(() -> city.getAdapter().getCount() == 3));
        quiet();
        assertEquals("Kathmandu", city.getAdapter().getItem(1));
        input(editor, R.id.editaddress_name_et).setText("Jane Doe");
        input(editor, R.id.editaddress_mobile_et).setText("5550100");
        input(editor, R.id.editaddress_address_et).setText("1 Temple Road");
        input(editor, R.id.editaddress_zip_et).setText("44600");
        View save = editor.findViewById(R.id.editaddressactivity_submit_button);
        // At this point, with city index 1 selected, the save is refused locally with the
        // empty-address-fields message.
        save.performClick();
        assertTrue(toasted(editor.getString(R.string.edit_address_empty_fields)));
        city.setSelection(2, false);
        // The verify button checks the pin code with the server, and 44600 is refused.
        editor.findViewById(R.id.editaddressactivity_verify_button).performClick();
        assertTrue(settle(() -> toasted("We do not deliver to 44600.")));
        // Clearing the toast history makes the next check prove that save raised the same message
        // again, rather than the earlier toast lingering.
        ShadowToast.reset();
        // Saving with a refused pin code runs the same check and keeps the editor open.
        save.performClick();
        assertTrue(settle(() -> toasted("We do not deliver to 44600.")));
        assertFalse(editor.isFinishing());
        input(editor, R.id.editaddress_zip_et).setText("44700");
        editor.findViewById(R.id.editaddressactivity_verify_button).performClick();
        // 44700 is accepted, and the reply names the city Lalitpur.
        assertTrue(settle(() -> toasted("We deliver to 44700 (Lalitpur).")));
        save.performClick();
        assertTrue(settle(editor::isFinishing));
        // No wait is needed here: the toast was already the latest once the screen was finishing.
        assertTrue(toasted("Address saved."));

        // Pausing and resuming the list screen reloads its addresses, which is how the new one
        // appears.
        controller.pause().resume();
        final ListView list = (ListView) screen.findViewById(R.id.myaddresses_listview);
        // Exactly one row, with the list visible, means the saved address is listed.
        assertTrue(settle(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1));
        View row = list.getChildAt(0);
        assertEquals("Lalitpur - 44700", text(row.findViewById(R.id.myaddresses_item_row_city)));
        // With a single address, the remove control on its row is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.myaddresses_item_row_remove_view).getVisibility());
        // Clicking the row selects it; the check reads the drawable resource id on the row's
        // marker.
        list.performItemClick(row, 0, 0);
        assertTrue(settle(() -> shadowOf(((ImageView) list.getChildAt(0).findViewById(
                R.id.myaddresses_item_row_address_selected)).getDrawable()).getCreatedFromResId()
                == R.drawable.icon_address_selected));

        list.getChildAt(0).findViewById(R.id.myaddresses_item_row_edit_view).performClick();
        // Opening the editor from the row's edit control passes the saved address, so the city
        // spinner is restored to position 2.
        final EditAddressActivity edit = opened(screen, EditAddressActivity.class);
        final Spinner editCity = (Spinner) edit.findViewById(R.id.editaddress_city_spinner);
        assertTrue(settle(() -> editCity.getSelectedItemPosition() == 2));
        // Waits for late replies so the selection read next is the final one.
        quiet();
        assertEquals("Lalitpur", editCity.getSelectedItem());
        input(edit, R.id.editaddress_mobile_et).setText("5550199");
        edit.findViewById(R.id.editaddressactivity_submit_button).performClick();
        assertTrue(settle(edit::isFinishing));
        // Editing an existing address reports updated rather than saved.
        assertTrue(toasted("Address updated."));

        controller.pause().resume();
        // After the reload there is still one row, so the edit replaced the address rather than
        // adding one, and the row shows the new mobile number.
        assertTrue(settle(() -> list.getChildCount() == 1
                && "Mobile: 5550199".equals(text(list.getChildAt(0).findViewById(R.id.myaddresses_item_row_mobile)))));
        assertEquals("Jane Doe", text(list.getChildAt(0).findViewById(R.id.myaddresses_item_row_name)));
    }

    // ---- A4 profile ----

    @Test
    public void profileAccountRowsOpenOrdersAddressesSettingsAndCashback() throws Exception {
        // Rows mode.
        MainMenuTypeThree menu = start(false);
        View profile = openTab(menu, 3);
        // Clicking the account title shows the account rows and hides the favourites list.
        profile.findViewById(R.id.txtView_My_Account).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_my_account).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.recyclelist_layout_favorite).getVisibility());
        // rows and screens are matched by index, so each row must sit at the same position as the
        // screen it opens.
        int[] rows = {R.id.layout_my_orders, R.id.layout_my_addresses, R.id.layout_my_settings, R.id.layout_my_cashback};
        Class<?>[] screens = {MyOrdersActivity.class, MyAddressesActivity.class, SettingsActivity.class,
                CashbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i]).performClick();
            // opened consumes each started intent in turn, so every click's screen is checked
            // before the next click.
            opened(menu, screens[i].asSubclass(Activity.class));
        }
    }

    // ---- A5 more tab ----

    @Test
    public void moreTabShowsTheShopsMenusAndOpensTheirPagesFaqRateAndContactUs() throws Exception {
        MainMenuTypeThree menu = start(false);
        View more = openTab(menu, 4);
        final ViewGroup info = (ViewGroup) more.findViewById(R.id.more_info_LinearLayout);
        final ViewGroup moreRows = (ViewGroup) more.findViewById(R.id.more_LinearLayout);
        final TextView infoTitle = (TextView) more.findViewById(R.id.txtview_info);
        // Both groups of rows and the title come from the server, so all three are awaited
        // together: 3 information rows and 2 more rows.
        assertTrue(settle(() -> info.getChildCount() == 3 && moreRows.getChildCount() == 2
                && "Information".equals(text(infoTitle))));
        assertEquals("Talk to us", text(more.findViewById(R.id.txtview_profile)));
        assertEquals(View.VISIBLE, more.findViewById(R.id.layout_show_yor_love).getVisibility());
        assertEquals("Shipping", text(info.getChildAt(1).findViewById(R.id.more_list_item_TextView)));

        // The second information row is Shipping.
        info.getChildAt(1).performClick();
        Activity shipping = opened(menu, MainActivityContainer.class);
        // Idling lets the container load its page before the title and web view are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shipping", shipping.getTitle().toString());
        // This page's content is loaded as data with a base URL rather than fetched from an
        // address.
        assertTrue(shadowOf((WebView) shipping.findViewById(R.id.more_page_webview)).getLastLoadDataWithBaseURL().data
                .contains("Orders ship within two working days."));

        moreRows.getChildAt(0).performClick();
        Activity terms = opened(menu, MainActivityContainer.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Terms of sale", terms.getTitle().toString());
        // The terms row instead loads a server URL, which is then fetched directly to check its
        // text.
        String url = shadowOf((WebView) terms.findViewById(R.id.more_page_webview)).getLastLoadedUrl();
        assertEquals(SHOP + "pages/terms", url);
        assertTrue(http(url, null).contains("Prices include taxes."));

        more.findViewById(R.id.layout_faq).performClick();
        assertEquals("FAQ", opened(menu, FAQActivity.class).getTitle().toString());
        more.findViewById(R.id.layout_rate_us).performClick();
        // Rate us starts an intent whose data is the store listing for the app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.normevo.store675",
                shadowOf(menu).getNextStartedActivity().getDataString());
        more.findViewById(R.id.layout_contact_us).performClick();
        // Contact us only has to open here; its contents are checked in the next test.
        opened(menu, ContactUsActivity.class);
    }

    // ---- A6 contact us ----

    @Test
    public void contactUsShowsTheShopsDetailsAndCallsOnceAllowed() throws Exception {
        start(false);
        final ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The details come from the server; once the name has arrived, the other fields are
        // already filled.
        assertTrue(settle(() -> "Store 675".equals(text(contactUs.findViewById(R.id.contact_us_name_tv)))));
        assertEquals("555-0175", text(contactUs.findViewById(R.id.contact_us_phone_tv)));
        assertEquals("help@store675.example", text(contactUs.findViewById(R.id.contact_us_email_tv)));
        assertEquals("12 Market Lane, Panaji, Goa 403001, India",
                text(contactUs.findViewById(R.id.contact_us_address_tv)));

        // Without the permission, the call button asks for CALL_PHONE with request code 1.
        contactUs.findViewById(R.id.contact_us_call_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(contactUs).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        Intent next = shadowOf(contactUs).getNextStartedActivity();
        // No call intent may start before the permission is granted, though any other started
        // intent is allowed.
        assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));

        // Granting the permission and invoking the result callback by hand plays the user's
        // answer, since Robolectric does not answer the request itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contactUs.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(contactUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the shown phone 555-0175 with its dash removed.
        assertEquals("tel:5550175", call.getDataString());
    }

    // ---- A7 my orders, order details, settings ----

    @Test
    public void myOrdersTabsDetailsReturnExchangeAndSettingsEditProfileOpen() throws Exception {
        // Rows mode.
        MainMenuTypeThree menu = start(false);
        View more = openTab(menu, 4);
        more.findViewById(R.id.layout_manage_orders).performClick();
        MyOrdersActivity orders = opened(menu, MyOrdersActivity.class);
        View ordersList = orders.findViewById(R.id.layout_orders);
        View returnsList = orders.findViewById(R.id.layout_returns);
        // The two tabs toggle which list is visible, each hiding the other.
        orders.findViewById(R.id.txtView_my_returns).performClick();
        assertEquals(View.GONE, ordersList.getVisibility());
        assertEquals(View.VISIBLE, returnsList.getVisibility());
        orders.findViewById(R.id.txtView_my_orders).performClick();
        assertEquals(View.VISIBLE, ordersList.getVisibility());
        assertEquals(View.GONE, returnsList.getVisibility());

        // The first order row; its return option, exchange option and image each open a screen.
        View order = ((ViewGroup) ordersList).getChildAt(0);
        order.findViewById(R.id.txtView_return_option).performClick();
        assertEquals("Return order", opened(orders, ReturnOrderActivity.class).getTitle().toString());
        order.findViewById(R.id.txtView_exchange_option).performClick();
        assertEquals("Exchange order", opened(orders, ExchangeOrderActivity.class).getTitle().toString());
        ((ViewGroup) returnsList).getChildAt(0).findViewById(R.id.imgView_order_return_image).performClick();
        // The return image on the first returns row also opens the return screen.
        opened(orders, ReturnOrderActivity.class);
        order.findViewById(R.id.imgView_order_image).performClick();
        // The order image opens the details screen, which offers the same return and exchange
        // options.
        Activity details = opened(orders, MyOrdersDetailsActivity.class);
        details.findViewById(R.id.txtView_return_option).performClick();
        opened(details, ReturnOrderActivity.class);
        details.findViewById(R.id.txtView_exchange_option).performClick();
        opened(details, ExchangeOrderActivity.class);

        // Settings is built directly rather than through the menu.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_edit_profile).performClick();
        assertEquals("Edit profile", opened(settings, EditProfileActivity.class).getTitle().toString());
    }
}
