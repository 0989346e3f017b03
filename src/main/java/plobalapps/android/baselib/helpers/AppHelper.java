/*
 * Keeps one AppHelper per application context and turns analytics calls into AnalyticsEventTask
 * runs on the shared AsyncTask thread pool, tagged with the API key and app id from
 * AppConfig.instance. It also formats amounts, resolves the theme colour from configuration with a
 * colour-resource fallback, and passes reload requests to AppConfig. Every method reads
 * AppConfig.instance, and getInstance calls AppConfig.with(ctx) on each call before it returns the
 * helper.
 */
package plobalapps.android.baselib.helpers;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.normevo.store675.R;

import java.util.Locale;
import java.util.UUID;

import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.AppInfo;

/**
 * App-wide helper: analytics events (sent as AnalyticsEventTask), theme colour and the cached
 * configuration.
 */
public class AppHelper {

    /**
     * Shared helper, replaced whenever a different application context object is passed to
     * getInstance.
     */
    private static AppHelper instance;

    private final Context context;
    /**
     * The first eight characters of a random UUID, which is its first hyphen-separated group; a
     * new helper made for a new context gets a new key.
     */
    private final String sessionKey = UUID.randomUUID().toString().substring(0, 8);

    private AppHelper(Context context) {
        this.context = context;
    }

    public static synchronized AppHelper getInstance(Context ctx) {
        // The singleton holds the application context rather than an Activity's, and falls back to
        // ctx only when getApplicationContext returns null.
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // This is an identity comparison, so a new helper and session key are created only when
        // the application context object changes.
        if (instance == null || instance.context != app) {
            instance = new AppHelper(app);
        }
        AppConfig.with(ctx);
        return instance;
    }

    public void trackScreen(String screenName) {
        // Screen views use value -1 and event name "screen_view", with the label taken from
        // configuration.
        trackEvent("screen", screenName, AppConfig.instance.getLabel(), -1, "screen_view");
    }

    public void trackEvent(String category, String action, String label, long value) {
        trackEvent(category, action, label, value, "");
    }

    public void sendEvent(String category, String action, String label, long value) {
        trackEvent(category, action, label, value, "");
    }

    public void trackEvent(String category, String action, String label, long value, String eventName) {
        Log.d("Analytics", category + " / " + action + " / " + label + " / " + value + " / " + eventName);
        // Each call builds a new task because an AsyncTask can run only once; THREAD_POOL_EXECUTOR
        // lets events run in parallel instead of one after another on the default serial executor.
        AnalyticsEventTask task = new AnalyticsEventTask(context, category, action, label,
                AppConfig.instance.getApiKey(), AppConfig.instance.getAppId());
        task.value = value;
        task.eventName = eventName;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserId() {
        return AppInfo.getInstance(context).getDeviceId();
    }

    /**
     * An amount as sent with analytics events: two decimals, "12.5" gives "12.50".
     */
    public String formatPrice(String amount) {
        // Locale.US forces a "." decimal separator on any device locale, and "3.456" rounds to
        // "3.46"; an unparseable or null amount throws, is caught, and comes back unchanged.
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    public String formatAmount(String amount) {
        return formatPrice(amount);
    }

    public int getThemeColor() {
        String color = AppConfig.instance.getThemeColor();
        // A null or empty configured colour, or one Color.parseColor rejects, falls through to the
        // resource colour.
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                Log.w("AppHelper", "bad theme colour " + color);
            }
        }
        return ContextCompat.getColor(context, R.color.title_background_color);
    }

    public void loadStoreDetails() {
        AppConfig.instance.reload();
    }

    public void loadAppConfig() {
        AppConfig.instance.reload();
    }

    public int getNotificationId() {
        // The remainder is below Integer.MAX_VALUE, so the cast stays non-negative; two calls in
        // the same millisecond get the same id.
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }
}
