/*
 * Keeps the e-commerce settings as one JSON string in private preferences and derives the shop
 * address from them. getInstance holds one instance per application context. Every read parses the
 * stored text afresh, so the next read sees whatever was last stored.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The e-commerce settings of the app configuration (app.dependency_json.ecomm), kept in
 * preferences: the platform and the shop's address (shop_url) among them. FeatureFactory finds
 * this class by reflection from the platform name.
 */
public class Utility {

    static final String PREFERENCES = "EcommercePreference";
    static final String KEY_ECOMM = "ecomm";
    static final String KEY_SHOP_URL = "shop_url";

    /**
     * Replaced whenever a different application context asks, so the held context always matches
     * the latest caller's application.
     */
    private static Utility instance;

    private final Context context;

    private Utility(Context context) {
        this.context = context;
    }

    public static synchronized Utility getInstance(Context context) {
        // The application context is preferred so the singleton does not hold an activity; the
        // given context is used only when it has none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new Utility(app);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the settings as they came; a null object forgets them.
     */
    public void storeEcomm(JSONObject ecomm) {
        SharedPreferences.Editor editor = preferences().edit();
        if (ecomm == null) {
            editor.remove(KEY_ECOMM);
        } else {
            editor.putString(KEY_ECOMM, ecomm.toString());
        }
        // commit writes synchronously, so the settings are saved when this returns.
        editor.commit();
    }

    /**
     * True when settings with a shop address are kept.
     */
    public boolean isEcomDataAvial() {
        return !TextUtils.isEmpty(getShopUrl());
    }

    /**
     * The kept settings, or an empty object.
     */
    public JSONObject getEcomm() {
        try {
            // Missing settings read as {}, and unparseable text also yields an empty object
            // instead of an exception.
            return new JSONObject(preferences().getString(KEY_ECOMM, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The shop's address with a trailing slash, or "" when none is kept.
     */
    public String getShopUrl() {
        String url = getEcomm().optString(KEY_SHOP_URL).trim();
        // A shop_url kept as JSON null comes back from optString as the text "null", so it counts
        // as absent as well.
        if (TextUtils.isEmpty(url) || url.equals("null")) {
            return "";
        }
        // The slash is added only when missing, so paths can be appended directly.
        return url.endsWith("/") ? url : url + "/";
    }
}
