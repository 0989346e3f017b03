/*
 * Turns server configuration into screens and routes service messages for the app. The e-commerce
 * layer is reached only through reflection: the platform name in AppConfig picks the package of
 * the Utility and RequestHandler classes, so loadEcommerceSettings must set a platform before
 * storeEcommerce, isEcommerceAvailable or a non-init dispatchMessage can reach anything.
 * createFragment maps a feature JSON's feature_id onto a fragment class, and the to* methods copy
 * the fields a screen needs between model types. Methods share one static Context captured on the
 * first getInstance call, and most catch failures, report them through ErrorReportTask and return
 * false, null or a fallback instead of throwing.
 */
package com.normevo.store675.features;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.normevo.store675.R;
import com.normevo.store675.home.CategoriesFragment;
import com.normevo.store675.home.HomeFragment;
import com.normevo.store675.home.MoreFragment;
import com.normevo.store675.home.ProfilePageFragment;
import com.normevo.store675.home.CartPageFragment;
import com.normevo.store675.services.InitRequestCallback;
import com.normevo.store675.services.AnalyticsRequestCallback;

import org.json.JSONObject;

import plobalapps.android.aboutus.AboutUsFragment;
import plobalapps.android.baselib.model.BannerItem;
import plobalapps.android.baselib.model.ContactDetails;
import plobalapps.android.baselib.model.LocationDetails;
import plobalapps.android.baselib.model.LocationItem;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.enquiry.EnquiryFragment;
import plobalapps.android.feedback.FeedbackFragment;
import plobalapps.android.feeds.FeedsFragment;
import plobalapps.android.gallery.GalleryFragment;
import plobalapps.android.location.LocationFragment;
import plobalapps.android.notification.NotificationFragment;
import plobalapps.android.review.ReviewFragment;
import plobalapps.android.testimonail.TestimonialFragment;
import plobalapps.android.wall.WallFragment;
import plobalapps.android.webview.WebViewFragment;

public class FeatureFactory {

    /**
     * Lazy singleton: the context is stored only when the instance is first made, so contexts
     * passed by later callers are ignored and the first one serves resources, preferences and
     * reflection from then on.
     */
    public static FeatureFactory getInstance(Context context) {
        if (null == instance) {
            FeatureFactory.context = context;
            instance = new FeatureFactory();
        }
        return instance;
    }

    /**
     * For a platform value p this loads ecommerce.plobalapps.p.common.Utility, gets its instance
     * with the stored context and returns its isEcomDataAvial answer. With no platform set, a
     * missing class or a failing call the answer is false; only the failures are reported.
     */
    public boolean isEcommerceAvailable() {
        try {
            if (!TextUtils.isEmpty(AppConfig.instance.getPlatform())) {
                // The platform-specific e-commerce module is loaded by reflection
                Class _ecommCls = Class.forName("ecommerce.plobalapps." + AppConfig.instance.getPlatform() + ".common.Utility");
                Object _ecommObj = _ecommCls.getMethod("getInstance", Context.class).invoke(null, context);
                return (boolean) _ecommCls.getMethod("isEcomDataAvial").invoke(_ecommObj);
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }

        return false;
    }

    /**
     * Reads the app JSON saved in the private preferences file named after the package, under the
     * key in R.string.review_client_details. Without dependency_json nothing changes; a missing
     * app object, ecomm object or platform string throws and is reported. The platform is set
     * before storeEcommerce because that call resolves its class from it.
     */
    public void loadEcommerceSettings() {
        final SharedPreferences _preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String _appData = _preferences.getString(context.getResources().getString(R.string.review_client_details), "");
        try {
            if (!TextUtils.isEmpty(_appData)) {
                JSONObject _dataObj = new JSONObject(_appData);
                _dataObj = _dataObj.getJSONObject("app");
                if (_dataObj.has("dependency_json")) {
                    JSONObject _dependencyJson = _dataObj.getJSONObject("dependency_json");
                    JSONObject _ecommerce = _dependencyJson.getJSONObject("ecomm");
                    String _platform = _ecommerce.getString("platform");
                    AppConfig.instance.setPlatform(_platform);
                    storeEcommerce(_ecommerce);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
    }

    /**
     * Hands the ecomm JSON to the platform Utility's storeEcomm; does nothing while no platform is
     * set.
     */
    public void storeEcommerce(JSONObject _ecommerce) {
        try {
            if (!TextUtils.isEmpty(AppConfig.instance.getPlatform())) {
                Class _ecommCls = Class.forName("ecommerce.plobalapps." + AppConfig.instance.getPlatform() + ".common.Utility");
                Object _ecommObj = _ecommCls.getMethod("getInstance", Context.class).invoke(null, context);
                _ecommCls.getMethod("storeEcomm", JSONObject.class).invoke(_ecommObj, _ecommerce);
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
    }

    /**
     * Routes by the message's what code: 41 runs startAppSettingsTask and still returns false, 1
     * runs startAppDetailsTask and returns true, and any other code goes to the platform
     * RequestHandler, built anew for each message, whose sendRequest result is returned. With no
     * platform set, or on any exception, the answer is false.
     */
    public boolean dispatchMessage(Message _msg) {

        try {
            if (_msg.what == 41) {
                startAppSettingsTask(_msg);
            } else if (_msg.what == 1) {
                startAppDetailsTask(_msg);
                return true;
            } else if (!TextUtils.isEmpty(AppConfig.instance.getPlatform())) {
                Class _ecommCls = Class.forName("ecommerce.plobalapps." + AppConfig.instance.getPlatform() + ".common.RequestHandler");
                Object _ecommObj = _ecommCls.getConstructor(Context.class).newInstance(context);
                return (boolean) _ecommCls.getMethod("sendRequest", Message.class).invoke(_ecommObj, _msg);
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
        return false;
    }

    /**
     * Compares feature_id with config string resources in order, first match wins. Reservation and
     * enquiries both give EnquiryFragment, wall and private wall both give WallFragment, and the
     * shop screens ignore layout_id. Both keys must be present even for shop screens, since
     * getString throws on a missing key; that failure and an unknown feature_id both return null,
     * so callers must handle null.
     */
    public Fragment createFragment(JSONObject _features) {
        try {
            String featureId = _features.getString("feature_id");
            String layoutId = _features.getString("layout_id");
            if (featureId.equals(context.getResources().getString(R.string.config_aboutus))) {
                return new AboutUsFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_webview))) {
                return new WebViewFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_reservation))) {
                return new EnquiryFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_enquries))) {
                return new EnquiryFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_feedback))) {
                return new FeedbackFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_location))) {
                return new LocationFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_shop_home))) {
                return new HomeFragment();
            } else if (featureId.equals(context.getResources().getString(R.string.config_shop_cart))) {
                return new CartPageFragment();
            } else if (featureId.equals(context.getResources().getString(R.string.config_shop_categories))) {
                return new CategoriesFragment();
            } else if (featureId.equals(context.getResources().getString(R.string.config_shop_profile))) {
                return new ProfilePageFragment();
            } else if (featureId.equals(context.getResources().getString(R.string.config_shop_more))) {
                return new MoreFragment();
            } else if (featureId.equals(context.getResources().getString(R.string.config_gallery))) {
                return new GalleryFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_notification))) {
                return new NotificationFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_wall))) {
                return new WallFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_private_wall))) {
                return new WallFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_review))) {
                return new ReviewFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_feeds))) {
                return new FeedsFragment().forLayout(layoutId);
            } else if (featureId.equals(context.getResources().getString(R.string.config_testimonials))) {
                return new TestimonialFragment().forLayout(layoutId);
            }

        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
        return null;
    }

    /**
     * Parses the bundle's app_details string and starts an InitRequestCallback that answers to
     * msg.replyTo. An ID extra, when present, is passed on as the URL argument; otherwise the
     * shorter constructor is used. Without a bundle nothing happens; a failure is reported and no
     * request starts.
     */
    private void startAppDetailsTask(Message _msg) {
        Bundle _data = _msg.getData();
        if (null != _data) {
            String _appDetails = _data.getString("app_details");
            JSONObject _jsonObj;
            try {
                _jsonObj = new JSONObject(_appDetails);
                if (_data.containsKey("ID")) {
                    String _url = _data.getString("ID");
                    new InitRequestCallback(_msg.replyTo, context, _jsonObj, _url).sendInit();
                } else {
                    new InitRequestCallback(_msg.replyTo, context, _jsonObj).sendInit();
                }
            } catch (Exception e) {
                new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            }
        }
    }

    /**
     * Same flow as startAppDetailsTask, but it builds AnalyticsRequestCallback and calls sendAnalytics.
     */
    private void startAppSettingsTask(Message _msg) {
        Bundle _data = _msg.getData();
        if (null != _data) {
            String _appDetails = _data.getString("app_details");
            JSONObject _jsonObj = null;
            try {
                _jsonObj = new JSONObject(_appDetails);
                if (_data.containsKey("ID")) {
                    String _url = _data.getString("ID");
                    new AnalyticsRequestCallback(_msg.replyTo, context, _jsonObj, _url).sendAnalytics();
                } else {
                    new AnalyticsRequestCallback(_msg.replyTo, context, _jsonObj).sendAnalytics();
                }
            } catch (Exception e) {
                new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            }
        }
    }

    /**
     * Copies only latitude and longitude; every other LocationItem field keeps its default.
     */
    public LocationItem toLocation(LocationDetails _details) {
        LocationItem _location = new LocationItem();
        _location.setLatitude(_details.getLatitude());
        _location.setLongitude(_details.getLongitude());
        return _location;
    }

    /**
     * Same two coordinates, taken from contact details.
     */
    public LocationItem toLocation(ContactDetails _contact) {
        LocationItem _location = new LocationItem();
        _location.setLatitude(_contact.getLatitude());
        _location.setLongitude(_contact.getLongitude());
        return _location;
    }

    /**
     * The product a banner of type product names. Only its id, title and link are known, so
     * ProductDetailsActivity asks for the rest.
     */
    public Product toProduct(BannerItem _banner) {
        Product _product = new Product();
        _product.setId(_banner.getId());
        _product.setTitle(_banner.getTitle());
        _product.setProductUrl(_banner.getLink());
        return _product;
    }

    /**
     * Maps category id, title and url onto product id, title and product URL; the rest of the
     * Product stays unset.
     */
    public Product toProduct(CategoryModel _category) {
        Product _product = new Product();
        _product.setId(_category.getId());
        _product.setTitle(_category.getTitle());
        _product.setProductUrl(_category.getUrl());
        return _product;
    }

    /**
     * If a put fails, the error is reported and the object is returned with only the keys added
     * before it.
     */
    public JSONObject buildAppInfoJson() {
        JSONObject appInfoObj = new JSONObject();
        try {
            appInfoObj.put("app_id", getAppId());
            appInfoObj.put("api_key", getApiKey());
            appInfoObj.put("app_name", context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
        return appInfoObj;
    }

    /**
     * With no currency format in AppConfig the result is the currency_unit resource followed by
     * the value. Otherwise the integer token is checked first and replaced by the value rounded to
     * a whole number, so 12.6 becomes 13 and 12.4 becomes 12; failing that, the plain token is
     * replaced by the value unchanged. replaceAll reads the token as a regular expression and the
     * value as a replacement string.
     */
    public String formatCurrency(String value) {
        String currencyUnit = context.getString(R.string.currency_unit);
        if (!TextUtils.isEmpty(AppConfig.instance.getCurrencyFormat()))
            try {
                currencyUnit = AppConfig.instance.getCurrencyFormat();
                if (currencyUnit.contains(context.getString(R.string.plobal_currency_format_integer))) {
                    // A non-numeric value throws here, is reported, and the method falls through
                    // to the format string followed by the raw value.
                    String _val = "" + (int) Math.round(Double.parseDouble(value));
                    return currencyUnit.replaceAll(context.getString(R.string.plobal_currency_format_integer), _val);
                } else if (currencyUnit.contains(context.getString(R.string.plobal_currency_format)))
                    return currencyUnit.replaceAll(context.getString(R.string.plobal_currency_format), value);
            } catch (Exception e) {
                new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            }
        // Reached with no format set, with a format holding neither token, or after a failure; in
        // the last two cases currencyUnit already holds the format string, so format "X" and value
        // "5" give "X5".
        return currencyUnit + value;
    }

    /**
     * Read from resources on each call; these same two values go to every ErrorReportTask in this
     * class.
     */
    public String getApiKey() {
        return context.getResources().getString(R.string.api_key);
    }

    public String getAppId() {
        return context.getResources().getString(R.string.app_id);
    }

    /**
     * Reads base_url from the BaseUrlPreference file; an unset key and a reported failure both
     * give the empty default.
     */
    public String getBaseUrl() {
        try {
            SharedPreferences _preferences = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE);
            return _preferences.getString("base_url", "");
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
        return "";
    }

    /**
     * Created once by getInstance and kept while the class stays loaded.
     */
    private static FeatureFactory instance;

    /**
     * Set only together with instance inside getInstance.
     */
    private static Context context;
}
