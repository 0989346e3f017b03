/*
 * Shows the outcome of a placed order and lets the user open order tracking. onCreate reads the
 * payment amount and order id from the intent and wraps a ThankYouHandler in a Messenger.
 * onServiceBound then sends request 28 carrying the optional "url" extra as ID. handleOrderStatus
 * applies a status reply: it sets the title and message, may ask for a list to be cleared, logs a
 * payment event and sets the track button's visibility. Tapping that button sends request 17, and
 * handleTrackOrderResponse turns a matching reply into a MainActivityContainer launch.
 */
package com.normevo.store675.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store675.R;

import java.net.URLDecoder;

import org.json.JSONObject;

import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ThankYouActivity extends BaseServiceActivity implements View.OnClickListener {
    /**
     * Passed with every request that sendRequest makes, so replies go to ThankYouHandler.
     */
    private Messenger messenger;
    /**
     * Defaults to 0 when the intent has no "payment_amount" extra. It is cast to long for
     * analytics, so 49.99 is reported as 49.
     */
    private float paymentAmount;
    private String orderId;
    private ProgressDialog progressDialog = null;

    private ImageView bannerImageView;
    private TextView orderPlacedTextView;
    private TextView orderNumberTextView;
    private Button trackOrderButton;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thank_you);
        initViews();
        messenger = new Messenger(new ThankYouHandler(this));
        setTitle(getString(R.string.thank_you));

        appSettings.trackScreen(getString(R.string.thank_you_screen));

    }

    private void initViews() {
        paymentAmount = getIntent().getFloatExtra("payment_amount", 0.00f);
        orderId = getIntent().getStringExtra("orderId");
        bannerImageView = (ImageView) findViewById(R.id.thank_you_banner_imageview);
        orderPlacedTextView = (TextView) findViewById(R.id.thank_you_order_placed_textview);
        orderNumberTextView = (TextView) findViewById(R.id.thank_you_order_number_textview);
        trackOrderButton = (Button) findViewById(R.id.thank_you_order_trackorder_button);
        okButton = (Button) findViewById(R.id.ok_button);
        trackOrderButton.setOnClickListener(this);
        // The OK button goes to ThankYouContinueListener, while the track button is handled by
        // this activity's own onClick.
        okButton.setOnClickListener(new ThankYouContinueListener(this));
    }

    @Override
    public void onBackPressed() {
        this.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);

    }

    @Override
    protected void onServiceBound(ComponentName className, IBinder service) {
        Intent intent = getIntent();
        // If the intent or its "url" extra is missing, id stays empty, and the request is then
        // sent with no ID key at all.
        String id = "";
        if (intent != null) {
            if (intent.hasExtra("url")) {
                id = intent.getStringExtra("url");
            }
        }
        Bundle mBundle = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            mBundle.putString("ID", id);
        }
        sendRequest(28, mBundle);
    }

    /**
     * All requests from this screen go through here, so each one carries this activity's messenger
     * as the reply target.
     */
    public void sendRequest(int requestCode, Bundle data) {
        sendToService(requestCode, data, messenger);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Removes the toolbar's navigation icon each time the screen starts; any exception
            // from the toolbar is absorbed here.
            toolbar.setNavigationIcon(null);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // Reuses the shared toolbar menu but drops its search action on this screen.
        menu.removeItem(R.id.action_search);
        return true;
    }

    /**
     * Applies the order-status reply, and only when REQUEST_STATUS is true. Any exception is
     * reported through ErrorReportTask, and the steps after it are skipped.
     */
    void handleOrderStatus(Message msg) {
        try {
            Bundle mBundle = msg.getData();
            if (mBundle.getBoolean("REQUEST_STATUS")) {
                // The config is a JSON string stored under the key named by the config resource.
                // The track-order flag and the message are read with required getters, so a
                // missing key throws before anything on screen changes.
                String config = mBundle.getString(getString(R.string.config));
                JSONObject configJSONObject = new JSONObject(config);


                boolean isTrackOrderAllowed = configJSONObject
                        .getBoolean(getString(R.string.track_order_status));
                String message = configJSONObject.getString(getString(R.string.message));

                String title = "";
                // With no title key the list is cleared by default. With a title, only one
                // containing the thank-you text (case-sensitive) clears it, so a title equal to
                // that text clears the list and any title lacking it keeps the list.
                boolean clearList = true;
                if (configJSONObject.has(getString(R.string.title))) {
                    title = configJSONObject.getString(getString(R.string.title));
                    setTitle(title);
                    clearList = title.contains(getString(R.string.thank_you));

                }

                if (clearList) {
                    // The clear request goes out as request 9, tagged with the clear_list resource
                    // string, and this method carries on without looking at any reply.
                    Bundle clearListBundle = new Bundle();
                    clearListBundle.putString("TAG", getString(R.string.clear_list));
                    sendRequest(9, clearListBundle);
                }

                String eventAction = "";
                // Tracking errors are caught here, so a failed analytics call still lets the
                // message below be shown.
                try {
                    // The "Payment Failure" test, ignoring case, runs first, so that title logs a
                    // failure even if the message contains the thank-you text. Next, a title or
                    // message containing the thank-you text, ignoring case, logs a success, and
                    // any other reply logs a failure. Each event sends the amount truncated to a
                    // long and a label joining the app label and session key with an underscore.
                    if (title.equalsIgnoreCase("Payment Failure")) {
                        appSettings.trackEvent(getString(R.string.platform_payment), getString(R.string.action_payment_fail),
                                AppConfig.current.getLabel() + "_" + appSettings.getSessionKey(), (long) paymentAmount, "conversions_failed_pageview");
                    } else if (title.toLowerCase().contains(getString(R.string.thank_you).toLowerCase()) || message.toLowerCase().contains(getString(R.string.thank_you).toLowerCase())) {
                        eventAction = orderId + "_" + appSettings.formatAmount("" + paymentAmount);
                        try {
                            appSettings.trackEvent(getString(R.string.platform_payment), getString(R.string.action_payment_success), AppConfig.current.getLabel() + "_" + appSettings.getSessionKey(), (long) paymentAmount, "conversions_successful_pageview");
                        } catch (Exception e) {
                            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                        }
                    } else if (!title.toLowerCase().contains(getString(R.string.thank_you).toLowerCase()) || !message.toLowerCase().contains(getString(R.string.thank_you).toLowerCase())) {
                        eventAction = orderId + "_" + appSettings.formatAmount("" + paymentAmount);
                        try {
                            appSettings.trackEvent(getString(R.string.platform_payment), getString(R.string.action_payment_fail), AppConfig.current.getLabel() + "_" + appSettings.getSessionKey(), (long) paymentAmount, "conversions_failed_pageview");
                        } catch (Exception e) {
                            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                        }
                    }
                } catch (Exception e) {
                    new ErrorReportTask(this,
                            e,
                            getResources().getString(R.string.app_id),
                            getResources().getString(R.string.api_key),
                            this.getClass().getSimpleName()).execute();


                }


                // The message is URL-decoded as UTF-8 before display, so "Order%20placed" shows as
                // "Order placed" and a "+" becomes a space.
                String finalMessage = URLDecoder.decode(message, "UTF-8");

                orderPlacedTextView.setText(finalMessage);
                trackOrderButton.setVisibility(View.GONE);

                if (isTrackOrderAllowed == false) {
                    trackOrderButton.setVisibility(View.VISIBLE);

                } else {
                    trackOrderButton.setVisibility(View.GONE);
                }


            }
        } catch (Exception e) {
            new ErrorReportTask(this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName()).execute();

        }
    }


    /**
     * Opens the track order page returned by the service in the feature container.
     */
    void handleTrackOrderResponse(Message msg) {
        try {
            Bundle mBundle = msg.getData();
            if (mBundle.getBoolean("REQUEST_STATUS")) {
                // The page opens only when the reply's ID matches the view-type string, ignoring
                // case, and its TAG boolean is true. A reply with no ID throws here and is
                // reported.
                String id = mBundle.getString("ID");
                if (id.equalsIgnoreCase(getString(R.string.get_view_type)) &&
                        mBundle.getBoolean(("TAG"))) {
                    // A missing URL key yields an empty webview_url rather than null.
                    String viewUrl = mBundle.getString(
                            getString(R.string.get_url), "");


                    // The feature details are built as JSON and passed as a string extra, for
                    // example {"feature_name":"Track
                    // Order","container_id":"4","elements_json":{"webview_url":"..."}}.
                    JSONObject featureDetails = new JSONObject();
                    featureDetails.put("feature_name", "Track Order");
                    featureDetails.put("container_id", "4");
                    JSONObject elementsJson = new JSONObject();
                    elementsJson.put("webview_url", viewUrl);
                    featureDetails.put("elements_json", elementsJson);

                    Intent intent = new Intent(this,
                            MainActivityContainer.class);
                    intent.putExtra("feature_details", featureDetails.toString());
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this,
                    e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName()).execute();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the track button is matched, by identity. Its request carries the view-type string
        // as ID, the same string handleTrackOrderResponse compares replies against.
        if (v == this.trackOrderButton) {
            try {
                Bundle mBundle = new Bundle();
                mBundle.putString("ID", getString(R.string.get_view_type));
                sendRequest(17, mBundle);
            } catch (Exception e) {
                new ErrorReportTask(this, e, this.getResources().getString(R.string.app_id), this.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
            }

        }
    }
}
