/*
 * Helpers for the shop tests that drive Robolectric screens on the main looper. openShop prepares
 * process-wide state: it resets the feature factory, drops the DataManager caches, starts the
 * server and caches the init reply. It should therefore run before openMenu or start build any
 * screen. Screens are built with setup() and idled, then read through the tab container, or polled
 * with settle until a condition holds.
 */
package com.normevo.store675.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import plobalapps.android.baselib.utils.AppInfo;
import plobalapps.android.baselib.utils.DataManager;
import stubserver.StubServer;

/**
 * Host helpers of the shop tests: the main menu and its tabs, screens started from an intent,
 * settling with the looper's clock running, and the device's caches dropped between tests.
 */
final class ShopScreens {

    private ShopScreens() {
    }

    /**
     * Behind the check: the stand-in servers, an app configuration (with the product page's option
     * filter) as the last init reply, and the bound service.
     */
    static StubServer openShop() throws Exception {
        AppHost.resetFeatureFactory();
        dropCaches();
        StubServer server = AppHost.startServer();
        JSONObject app = AppHost.appConfig();
        // Edits the config before it is cached. getJSONObject throws JSONException if
        // dependency_json or ecomm is missing.
        app.getJSONObject("dependency_json").getJSONObject("ecomm").put("option_filter", "1");
        AppHost.cacheInitReply(app);
        AppHost.bindShopifyService();
        return server;
    }

    /** DataManager keeps the first application's caches for the process; each test has its own application. */
    static void dropCaches() throws Exception {
        // Nulls the private static field instance by reflection, dropping what DataManager kept
        // there. set takes a null target because the field is static. getDeclaredField throws
        // NoSuchFieldException if the field is renamed.
        Field cache = DataManager.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        DataManager.setSelectedAddress(null);
    }

    /** Runs the main looper, letting its clock run too (the screens post delayed work), until the condition holds (10 s at most). */
    static boolean settle(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, while each pass moves the looper's clock 100 ms, so
        // one settle call can advance far more virtual time than 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            // Times out by returning false rather than throwing, so callers must assert on the
            // result.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Gives background threads time to post their results between passes.
            Thread.sleep(20);
        }
    }

    static MainMenuTypeThree openMenu() {
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        // idle runs only the work already due; delayed work waits for settle.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    static View openTab(MainMenuTypeThree menu, int position) {
        ((ViewGroup) menu.findViewById(R.id.main_menu_tabs)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_container);
        return fragment.getView();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The activity gets the intent as its own, but unlike openMenu the looper is not idled.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String price(String value) {
        return FeatureFactory.getInstance(RuntimeEnvironment.getApplication()).formatCurrency(value);
    }

    static String device() {
        return AppInfo.getInstance(RuntimeEnvironment.getApplication()).getDeviceId();
    }
}
