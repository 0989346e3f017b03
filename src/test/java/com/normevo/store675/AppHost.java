package com.normevo.store675;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.normevo.store675.services.ShopifyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The host's part for the tests: the stand-in servers on the port the app's settings name, the
 * bound ShopifyService (Robolectric does not create bound services itself), and waiting for the
 * app's background work to reach the main thread.
 */
public final class AppHost {
    public static final int PORT = 8675;

    private AppHost() {
    }

    public static StubServer startServer() throws Exception {
        return StubServer.start(PORT);
    }

    public static void bindShopifyService() {
        Application app = RuntimeEnvironment.getApplication();
        ShopifyService service = Robolectric.buildService(ShopifyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShopifyService.class), service.onBind(null));
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
