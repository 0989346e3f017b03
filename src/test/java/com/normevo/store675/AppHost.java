/*
 * Static helpers the Robolectric tests call in a set order: reset the factory's statics, cache a
 * configuration, bind either a message recorder or a real ShopifyService, then build an activity
 * and settle the main looper. appConfig and startServer share PORT, so the shop URL written into
 * the configuration points at the server the tests open.
 */
package com.normevo.store675;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.normevo.store675.features.FeatureFactory;
import com.normevo.store675.services.ShopifyService;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The host's part for the tests: the stand-in servers on the port the app's settings name, the
 * bound ShopifyService (Robolectric does not create bound services itself), and waiting for the
 * app's background work to reach the main thread.
 */
public final class AppHost {
    /**
     * Tests also write 8675 directly into feature URLs, so changing this value means changing
     * those strings as well.
     */
    public static final int PORT = 8675;

    private AppHost() {
    }

    public static StubServer startServer() throws Exception {
        return StubServer.start(PORT);
    }

    /**
     * FeatureFactory keeps the context of its first caller in a static; each test has its own
     * application, so the tests start it anew.
     */
    public static void resetFeatureFactory() throws Exception {
        for (String name : new String[] {"instance", "context"}) {
            Field field = FeatureFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // MainMenuTypeThree keeps refresh state in statics too, which would otherwise carry a
        // pending refresh from one test into the next.
        MainMenuTypeThree.refreshPending = false;
        MainMenuTypeThree.refreshTarget = "";
    }

    /** An app configuration with the five shop tabs, the shop at the stand-in, and the given features after them. */
    public static JSONObject appConfig(JSONObject... moreFeatures) throws Exception {
        JSONArray features = new JSONArray();
        // Order matters: tabs appear in this order and tests click them by position 0 to 4, with
        // any extra features following from position 5.
        for (String id : new String[] {"shop_home", "shop_categories", "shop_cart", "shop_profile", "shop_more"}) {
            features.put(new JSONObject().put("feature_id", id).put("layout_id", "1"));
        }
        for (JSONObject feature : moreFeatures) {
            features.put(feature);
        }
        JSONObject ecomm = new JSONObject().put("platform", "shopify")
                .put("shop_url", "http://127.0.0.1:" + PORT + "/shop/");
        return new JSONObject().put("features", features)
                .put("dependency_json", new JSONObject().put("ecomm", ecomm))
                .put("theme_json", new JSONObject().put("show_logo_on_splash", "1"));
    }

    /** Places the configuration where the app keeps its last init reply, as a 200 reply would have. */
    public static void cacheInitReply(JSONObject app) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        JSONObject reply = new JSONObject().put("error", 0).put("message", "").put("status", 200).put("app", app);
        // commit writes synchronously, so an activity built straight after this call already finds
        // the reply under the key taken from the string resource.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.review_client_details), reply.toString()).commit();
    }

    /** Binds a recorder in the service's place and returns the messages the screens send to it. */
    public static List<Message> recordServiceMessages() {
        final List<Message> messages = new ArrayList<Message>();
        // The handler runs on the main looper, so messages reach the list only when a test idles
        // or settles that looper.
        Messenger recorder = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg once handleMessage returns, so a copy is kept; replyTo
                // is set explicitly because tests answer the screens through it.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                copy.replyTo = msg.replyTo;
                messages.add(copy);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Later bindService calls for ShopifyService receive the recorder's binder, so no service
        // code runs and every request stays in the list.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShopifyService.class), recorder.getBinder());
        return messages;
    }

    public static void bindShopifyService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and its onBind binder is handed to the shadow application, so,
        // unlike recordServiceMessages, requests reach the service's own code.
        ShopifyService service = Robolectric.buildService(ShopifyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShopifyService.class), service.onBind(null));
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so the condition is tested at least once even
            // after the deadline; false means it never held within ten seconds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The short sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(20);
        }
    }
}
