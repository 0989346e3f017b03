/*
 * Holds store and theme settings parsed lazily from a cached JSON reply, behind synchronized
 * getters on one shared object. with() binds the application context and resets the values; most
 * getters call load(), which parses once and then does nothing until reset() clears the loaded
 * flag. Setters call load() first, so a parse that would otherwise come later cannot overwrite a
 * value they set. reload() forces a fresh parse, and the resource-backed values are read straight
 * from the bound context on each call.
 */
package plobalapps.android.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.normevo.store675.R;

import org.json.JSONObject;

/**
 * The app's configuration, one object per process. Its values come from the last init reply the
 * app cached (package preferences, key R.string.review_client_details), read on first use and
 * again after reset(); values set here stay until the next reset.
 */
public class AppConfig {

    public static final AppConfig instance = new AppConfig();
    /**
     * The same object as instance, under a second name.
     */
    public static final AppConfig current = instance;

    private Context context;
    private boolean loaded;
    private String platform = "";
    private String currencyFormat = "";
    private boolean webAccountEnabled;
    private boolean optionFilterEnabled;
    private String storeId = "";
    private String storeName = "";
    private String appName = "";
    private String logoUrl = "";
    private String backgroundUrl = "";
    private String themeColor = "";
    private String analyticsCategory = "";
    private String codeVersion = "";
    private Bitmap logoBitmap;

    private AppConfig() {
    }

    /**
     * Gives the configuration the application it belongs to; a different application (a new
     * process state, as in tests) drops what was loaded for the previous one.
     */
    public static AppConfig with(Context ctx) {
        // Locks on instance, the same monitor the synchronized methods use, so rebinding cannot
        // interleave with a load or a getter.
        synchronized (instance) {
            Context app = ctx == null ? null : ctx.getApplicationContext();
            if (app == null) {
                app = ctx;
            }
            // Rebinding to the same application changes nothing, so parsed and set values survive
            // repeated with() calls from every helper.
            if (app != null && app != instance.context) {
                instance.context = app;
                instance.reset();
            }
        }
        return instance;
    }

    public synchronized void reset() {
        loaded = false;
        // codeVersion is not cleared here, so a value given to setCodeVersion survives reset and
        // reload.
        platform = currencyFormat = storeId = storeName = appName = "";
        logoUrl = backgroundUrl = themeColor = analyticsCategory = "";
        webAccountEnabled = optionFilterEnabled = false;
        logoBitmap = null;
    }

    public synchronized void reload() {
        reset();
        load();
    }

    private synchronized void load() {
        // With no context the loaded flag stays false, so the parse happens on the first getter
        // after with() supplies one.
        if (loaded || context == null) {
            return;
        }
        // Marked loaded before parsing, so a missing or malformed cache is not read again on every
        // getter; fields that were not parsed stay "".
        loaded = true;
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String cached = prefs.getString(context.getString(R.string.review_client_details), "");
            if (TextUtils.isEmpty(cached)) {
                return;
            }
            JSONObject app = new JSONObject(cached).optJSONObject("app");
            if (app == null) {
                return;
            }
            JSONObject theme = app.optJSONObject("theme_json");
            JSONObject dependency = app.optJSONObject("dependency_json");
            JSONObject ecomm = dependency != null ? dependency.optJSONObject("ecomm") : null;
            JSONObject details = app.optJSONObject("ecomm_details");
            // platform is looked up only in the ecomm and ecomm_details objects, never in app
            // itself.
            platform = pick("platform", ecomm, details);
            currencyFormat = pick("currency_format", app, ecomm, details);
            webAccountEnabled = isOn(pick("web_account", app, ecomm, details));
            optionFilterEnabled = isOn(pick("option_filter", app, ecomm, details));
            storeId = pick("store_id", app, ecomm, details);
            storeName = pick("store_name", app, ecomm, details);
            appName = pick("app_name", app);
            logoUrl = pick("logo_url", theme, app, details);
            backgroundUrl = pick("background_url", theme, app, details);
            themeColor = pick("theme_color", theme, app);
            analyticsCategory = pick("analytics_category", app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the key's value from the first non-null source where it is non-empty. Example:
     * store_id missing in app but "42" in ecomm gives "42"; missing everywhere gives "".
     */
    private static String pick(String key, JSONObject... sources) {
        for (JSONObject source : sources) {
            if (source != null && !TextUtils.isEmpty(source.optString(key))) {
                return source.optString(key);
            }
        }
        return "";
    }

    /**
     * "1" and "true" in any case give true; "0", "yes", "" and null give false.
     */
    private static boolean isOn(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private String resource(int id) {
        // Without a bound context every resource-backed value is "".
        return context != null ? context.getString(id) : "";
    }

    public synchronized String getPlatform() {
        load();
        return platform;
    }

    public synchronized void setPlatform(String platform) {
        load();
        this.platform = platform == null ? "" : platform;
    }

    public synchronized String getCurrencyFormat() {
        load();
        return currencyFormat;
    }

    public synchronized boolean isWebAccountEnabled() {
        load();
        return webAccountEnabled;
    }

    public synchronized boolean isOptionFilterEnabled() {
        load();
        return optionFilterEnabled;
    }

    public synchronized String getStoreId() {
        load();
        return storeId;
    }

    public synchronized String getStoreName() {
        load();
        return storeName;
    }

    public synchronized String getAppName() {
        load();
        // An empty cached app_name falls back to the app_name string resource.
        return TextUtils.isEmpty(appName) ? resource(R.string.app_name) : appName;
    }

    public synchronized String getLogoUrl() {
        load();
        return logoUrl;
    }

    public synchronized String getBackgroundUrl() {
        load();
        return backgroundUrl;
    }

    public synchronized String getThemeColor() {
        load();
        return themeColor;
    }

    /**
     * Does not call load(); the bitmap is null until setLogoBitmap and is cleared again by reset.
     */
    public synchronized Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public synchronized void setLogoBitmap(Bitmap logoBitmap) {
        load();
        this.logoBitmap = logoBitmap;
    }

    public synchronized String getAnalyticsCategory() {
        load();
        return analyticsCategory;
    }

    public synchronized String getLabel() {
        String id = getStoreId();
        // Example: no store_id in the cache gives "", so the label becomes the app_id resource.
        return TextUtils.isEmpty(id) ? getAppId() : id;
    }

    public String getAppId() {
        return resource(R.string.app_id);
    }

    public String getApiKey() {
        return resource(R.string.api_key);
    }

    public String getBaseUrl() {
        Context ctx = context;
        // Read from preferences on every call and never cached here, so a base URL ApiVersionTask
        // stores is seen at once.
        return ctx == null ? "" : ctx.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
    }

    public synchronized String getCodeVersion() {
        // A value from setCodeVersion wins over the code_version resource; setting null or ""
        // brings the resource back.
        return TextUtils.isEmpty(codeVersion) ? resource(R.string.code_version) : codeVersion;
    }

    public synchronized void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion == null ? "" : codeVersion;
    }
}
