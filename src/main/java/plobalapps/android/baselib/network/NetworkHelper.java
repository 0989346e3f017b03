/*
 * Reports whether the device has a connected active network, through one shared helper bound to
 * the application context.
 */
package plobalapps.android.baselib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import plobalapps.android.baselib.util.AppConfig;

public class NetworkHelper {

    private static NetworkHelper instance;

    private final Context context;

    private NetworkHelper(Context context) {
        this.context = context;
    }

    public static synchronized NetworkHelper getInstance(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // A new helper is built whenever the application context differs from the cached one, so
        // the helper does not keep an earlier context.
        if (instance == null || instance.context != app) {
            instance = new NetworkHelper(app);
        }
        // Also binds AppConfig to the same application, so configuration reads work after any
        // getInstance call.
        AppConfig.with(ctx);
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }
}
