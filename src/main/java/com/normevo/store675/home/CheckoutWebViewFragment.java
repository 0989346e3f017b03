/*
 * Shows a checkout page in a WebView and detects when the payment flow reaches a completion URL.
 * onCreateView sets up the WebView, then either loads the URL from the feature_details argument
 * (by GET, or by POST when a param object is present) or asks the service for one. It also
 * requests the config and the callback URL list. Service replies arrive on the messenger and are
 * routed through deliverResponse to handleResponse, which loads a URL, stores the callback list or
 * applies the back-press setting. CheckoutWebViewClient checks isCallbackUrl on every navigation,
 * so completion can only be detected once the callback list has arrived.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.normevo.store675.R;
import com.normevo.store675.activities.BaseServiceActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class CheckoutWebViewFragment extends BaseFragment implements View.OnClickListener {

    WebView webView;
    /**
     * Read from the arguments (default 0) and passed on to ThankYouActivity by
     * CheckoutWebViewClient.
     */
    float paymentAmount;
    String orderId;
    /**
     * Substrings that mark a completed checkout. The list is empty until the service replies, so
     * until then no URL matches.
     */
    private ArrayList<String> callbackUrls;

    private View rootView;
    private Messenger messenger;
    private JSONObject featureDetails;
    ProgressBar progressBar;
    /**
     * True by default. Only a config reply with checkout_backpress set to false turns on the
     * back-key lock in applyBackKeyPolicy.
     */
    private boolean checkoutBackPress = true;

    // Entry points used by the response handler and the web view client
    static void deliverResponse(CheckoutWebViewFragment fragment, Message msg) {
        fragment.handleResponse(msg);
    }

    /**
     * Called by CheckoutWebViewClient for each URL load, and delegates to matchesCompletionUrl.
     */
    static boolean isCallbackUrl(CheckoutWebViewFragment fragment, String urlString) {
        return fragment.matchesCompletionUrl(urlString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        analytics.trackScreen(getString(R.string.checkout_webview_screen));

        rootView = inflater.inflate(R.layout.webview_1_layout, container, false);

        setHasOptionsMenu(true);

        // Must be created before the first sendRequest, because every request passes it as the
        // reply target.
        messenger = new Messenger(new CallbackHandler(this));
        // Runs before the arguments are read, because the URL branches below call webView
        // directly.
        setupWebView();
        Bundle arguments = getArguments();

        try {
            Bundle bundle = new Bundle();
            bundle.putString("ID", getString(R.string.config));
            // Up to three requests with code 16 go out: config, the URL when the arguments lack
            // one, and the callback list. Replies come through handleResponse in whatever order
            // the service sends them.
            sendRequest(16, bundle);

            // If the arguments or this string are missing, an exception jumps to the catch below,
            // and the get_url and call_back requests are never sent.
            final String featureDetailsJson = arguments.getString("feature_details");
            paymentAmount = arguments.getFloat("payment_amount", 0);
            orderId = arguments.getString("orderId");
            if (TextUtils.isEmpty(orderId))
                orderId = "0";

            featureDetails = new JSONObject(featureDetailsJson);

            if (featureDetails.has("elements_json")) {
                JSONObject elements = featureDetails.getJSONObject("elements_json");

                if (elements.has("webview_url")) {
                    String url = elements.getString("webview_url");

                    // Extra parameters are posted to the URL as a form body
                    if (elements.has(getString(R.string.param))) {
                        String param = elements.getString(getString(R.string.param));
                        JSONObject jsonObject = new JSONObject(param);

                        Iterator<String> iter = jsonObject.keys();
                        String paramlist = "";
                        while (iter.hasNext()) {
                            String key = iter.next();
                            Object value = jsonObject.get(key);

                            // Pairs are joined with "&" and no leading separator, values
                            // URL-encoded, e.g. {"a":1,"b":"x y"} gives "a=1&b=x+y". Pair order
                            // follows the JSON key iterator.
                            paramlist = !TextUtils.isEmpty(paramlist) ? paramlist + "&" + key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8")
                                    : paramlist + key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");

                        }

                        // postUrl sends a POST whose body is the UTF-8 bytes of paramlist.
                        webView.postUrl(url, EncodingUtils.getBytes(
                                paramlist, "UTF-8"));
                    } else {
                        // Load the URL with a GET request
                        webView.loadUrl(url);
                    }
                } else {
                    // The arguments hold no URL, so the service is asked for one, and
                    // handleResponse loads the reply.
                    bundle = new Bundle();
                    bundle.putString("ID", getString(R.string.get_url));
                    sendRequest(16, bundle);
                }
            } else {
                bundle = new Bundle();
                bundle.putString("ID", getString(R.string.get_url));
                sendRequest(16, bundle);
            }

            // Sent last, but its reply is needed before CheckoutWebViewClient can match a
            // completion URL.
            bundle = new Bundle();
            bundle.putString("ID", getString(R.string.call_back));
            sendRequest(16, bundle);

        } catch (Exception e) {
            new ErrorReportTask(activity, e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener only sees keys while the root view has focus, so focus is requested
        // again on each resume.
        applyBackKeyPolicy();
    }

    /**
     * Requests are dropped when the fragment has no activity. Otherwise the activity must be a
     * BaseServiceActivity, or the cast throws.
     */
    public void sendRequest(int requestCode, Bundle bundle) {
        if (activity != null)
            ((BaseServiceActivity) activity).sendToService(requestCode, bundle, messenger);
    }

    private void handleResponse(Message msg) {
        try {
            Bundle bundle = msg.getData();

            // Replies with a false status are ignored. The reply's ID tells which of the three
            // requests it answers.
            if (bundle.getBoolean("REQUEST_STATUS")) {
                String id = bundle.getString("ID");
                if (id.equalsIgnoreCase(getString(R.string.get_url))) {
                    String url = bundle.getString("TAG");
                    webView.loadUrl(url);
                } else if (id.equalsIgnoreCase(getString(R.string.call_back))) {
                    // Replaces the list outright, so a later reply overrides an earlier one.
                    callbackUrls = (ArrayList<String>) bundle.getSerializable(id);
                } else if (id.equalsIgnoreCase(getString(R.string.config))) {
                    // The config arrives as a JSON string. Only checkout_backpress is read, and
                    // when it is absent the current setting stays.
                    String config = (String) bundle.getSerializable(id);
                    JSONObject jsonObject = new JSONObject(config);
                    if (jsonObject.has("checkout_backpress")) {
                        checkoutBackPress = jsonObject.getBoolean("checkout_backpress");
                        applyBackKeyPolicy();
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(activity, e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    private void applyBackKeyPolicy() {
        try {
            // When back press is allowed nothing is changed, so a lock set earlier is not undone
            // here.
            if (!checkoutBackPress) {
                ((Toolbar) activity.findViewById(R.id.toolbar)).setNavigationIcon(null);
                // The root view must be focusable and focused for BackKeyListener to receive key
                // events. The toolbar's navigation icon is removed just before, so the toolbar
                // offers no back navigation.
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                getView().setOnKeyListener(new BackKeyListener(this));
            }
        } catch (Exception e) {
            new ErrorReportTask(activity, e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every item, including ones added by the activity, so no menu actions appear
        // during checkout.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    private void setupWebView() {
        callbackUrls = new ArrayList<>();
        webView = (WebView) rootView.findViewById(R.id.webview_1_webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.webview_1_progressBar);
        // JavaScript and DOM storage are on for the checkout page, and zoom is off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);

        // setDisplayZoomControls is only available from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(true);
        }

        // Intercepts callback URLs to finish the checkout
        webView.setWebViewClient(new CheckoutWebViewClient(this));

    }


    /**
     * Uses a substring match: a URL counts as complete when it contains any stored entry. For
     * example, the entry "/thank_you" matches ".../orders/7/thank_you?key=1". With an empty list
     * the result is false.
     */
    private boolean matchesCompletionUrl(String urlString) {
        boolean isCompleted = false;
        for (int i = 0; i < callbackUrls.size(); i++) {
            if (urlString.contains(callbackUrls.get(i))) {
                isCompleted = true;
                break;
            }
        }
        return isCompleted;
    }
}
