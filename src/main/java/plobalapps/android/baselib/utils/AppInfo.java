/*
 * Reads and writes installation identifiers in one private preferences file, through a single
 * shared instance whose context getInstance sets. Without a context, reads return "" or false and
 * writes are dropped. getDeviceId creates and stores an id on first use; the registration id and
 * the registered flag are only stored as given. The code-version and reset calls pass straight
 * through to the shared AppConfig.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import plobalapps.android.baselib.util.AppConfig;

/**
 * What identifies this installation to the back end: push registration id, device (MAC) id and
 * whether the device is registered. Kept in the "AppInfoPreference" preferences.
 */
public class AppInfo {

    public static final AppInfo instance = new AppInfo();

    private static final String PREFERENCES = "AppInfoPreference";

    private Context context;

    private AppInfo() {
    }

    public static AppInfo getInstance(Context ctx) {
        synchronized (instance) {
            if (ctx != null) {
                Context app = ctx.getApplicationContext();
                // Each call with a context replaces the stored one; a null ctx keeps whatever was
                // set before.
                instance.context = app != null ? app : ctx;
            }
        }
        // AppConfig.with ignores a null ctx, so this leaves the configuration as it was.
        AppConfig.with(ctx);
        return instance;
    }

    private SharedPreferences preferences() {
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private String read(String key) {
        SharedPreferences prefs = preferences();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private void write(String key, String value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            // null is stored as "", so reads never return null.
            prefs.edit().putString(key, value == null ? "" : value).commit();
        }
    }

    public String getRegistrationId() {
        return read("registration_id");
    }

    public void setRegistrationId(String registrationId) {
        write("registration_id", registrationId);
    }

    public String getDeviceToken() {
        return getRegistrationId();
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different id.
     */
    public synchronized String getDeviceId() {
        String id = read("mac_id");
        if (TextUtils.isEmpty(id) && context != null) {
            // ANDROID_ID is tried first; if it is empty, a random UUID with its dashes removed (32
            // hex characters) is used instead.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // Stored so that later calls return the same id; setMacId can overwrite it.
            write("mac_id", id);
        }
        return id;
    }

    public String getMacId() {
        return getDeviceId();
    }

    public void setMacId(String macId) {
        write("mac_id", macId);
    }

    public boolean isDeviceRegistered() {
        SharedPreferences prefs = preferences();
        return prefs != null && prefs.getBoolean("device_registered", false);
    }

    public void setDeviceRegistered(boolean registered) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putBoolean("device_registered", registered).commit();
        }
    }

    public String getCodeVersion() {
        return AppConfig.instance.getCodeVersion();
    }

    public void resetAppConfig() {
        AppConfig.instance.reset();
    }
}
