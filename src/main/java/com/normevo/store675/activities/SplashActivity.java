/*
 * Runs the launch screen. It starts ApiVersionTask, registers for cloud messaging when no id is
 * stored, applies the last cached app configuration and, once the service is bound, sends the app
 * details and decides whether to open the main menu. The init reply is parsed in
 * processInitResponse and cached in preferences; it then either applies the new configuration and
 * opens MainMenuTypeThree, shows an expiry or update screen, or shows a message. canOpenMainMenu
 * records whether the menu was already opened from local ecommerce data, so the init reply does
 * not open it a second time.
 */
package com.normevo.store675.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ApiVersionTask;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.AppInfo;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class SplashActivity extends BaseServiceActivity {

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ImageView logoImageView;
    private View errorView;
    private TextView expireTextView;
    /**
     * Set in loadAppDetails from the ecommerce flag. When true, the menu is opened there, and a
     * later successful init reply skips openMainMenu.
     */
    private boolean canOpenMainMenu = false;
    private Messenger messenger;
    AppInfo appInfo;
    String gcmRegistrationId;
    com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
    private View errorSplashView;
    private TextView errorTextView;
    private Button retryButton;
    /**
     * Theme flag from the configuration: "1" shows the logo and any other value hides it.
     */
    private String showLogoOnSplash = "1";
    ProgressBar progressBar;
    /**
     * Guards onServiceBound so that the app-details requests are sent at most once per activity
     * instance.
     */
    boolean hasInitialized = false;

    FeatureFactory featureFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        // Set on a static field of MainMenuTypeThree before the main menu can be started.
        MainMenuTypeThree.openedFromSplash = true;
        checkApiVersion();

        featureFactory = FeatureFactory.getInstance(this);

        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        preferencesEditor = preferences.edit();

        messenger = new Messenger(new SplashHandler(this));

        appInfo = AppInfo.getInstance(this);

        AppConfig.instance.setCodeVersion(getResources().getString(R.string.code_version));

        // The stored id is read first, so registerGcmIfNeeded registers only when none is
        // stored.
        gcmRegistrationId = appInfo.getRegistrationId();

        registerGcmIfNeeded();

        // The views are looked up before the cached configuration is applied below, because
        // applyAppConfig sets the logo's visibility.
        logoImageView = (ImageView) findViewById(R.id.imageView);
        errorSplashView = (View) findViewById(R.id.error_Splash);
        retryButton = (Button) findViewById(R.id.error_screen_retry_btn);
        errorTextView = (TextView) findViewById(R.id.error_screen_description);
        progressBar = (ProgressBar) findViewById(R.id.splash_progressBar);
        errorView = (View) findViewById(R.id.rlErrorView);
        expireTextView = (TextView) findViewById(R.id.ui_expire_textView);

        retryButton.setOnClickListener(new SplashRetryClickListener(this));
        // apply the last cached configuration until the server answers
        applyAppConfig(preferences.getString(getResources().getString(
                R.string.review_client_details), ""));
    }

    /**
     * Registers only when Google Play services report SUCCESS and no id is held. In every other
     * case, including missing or outdated Play services, nothing happens.
     */
    private void registerGcmIfNeeded() {

        int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (playServicesStatus == ConnectionResult.SUCCESS) {
            if (TextUtils.isEmpty(gcmRegistrationId)) {
                gcmRegistrationId = getOrRegisterGcmId();

                Log.d("RegisterActivity", "GCM RegId available: " + !TextUtils.isEmpty(gcmRegistrationId));
            }

        }

    }

    /**
     * Rereads the stored id. When it is empty, registration is handed to GcmRegisterTask, and the
     * method returns without waiting for that task.
     */
    public String getOrRegisterGcmId() {

        gcmRegistrationId = appInfo.getRegistrationId();
        if (TextUtils.isEmpty(gcmRegistrationId)) {
            new GcmRegisterTask(this).execute(new String[0]);
        }
        return gcmRegistrationId;

    }

    final void checkApiVersion() {

        new ApiVersionTask(this, getResources().getString(
                R.string.app_id), getResources().getString(
                R.string.api_version), new SplashApiVersionCallback(this)).execute();
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside touch and offers Retry and
     * Cancel. A failure while building or showing it is reported through ErrorReportTask.
     */
    final void showBaseUrlError() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.base_url_failure));

            builder.setPositiveButton("Retry", new SplashRetryDialogListener(this));
            builder.setNegativeButton("Cancel", new SplashExitDialogListener(this));

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            new ErrorReportTask(this, e,
                    getResources().getString(R.string.app_id), getResources()
                    .getString(R.string.api_key), this.getClass()
                    .getSimpleName()).execute();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar inherited from the base activity is hidden each time the splash screen
        // starts.
        toolbar.setVisibility(View.GONE);

    }

    public void sendRequest(int requestType, Bundle params) {
        sendToService(requestType, params, messenger);
    }


    /**
     * On success the RESPONSE string is logged and then parsed. On failure it still goes to
     * processInitResponse, which falls back to the cached configuration when the string is empty.
     */
    void handleInitResponse(Message msg) {
        Bundle dataBundle = msg.getData();

        boolean status = dataBundle.getBoolean("REQUEST_STATUS");
        if (status) {

            String response = "";
            try {
                response = dataBundle.getString("RESPONSE");
                Log.d("Init", response);
                processInitResponse(response);
            } catch (Exception e) {
                ErrorReportTask mu = new ErrorReportTask(SplashActivity.this, e, getResources()
                        .getString(R.string.app_id), getResources().getString(
                        R.string.api_key), this.getClass().getSimpleName());
                mu.execute();
            }

        } else {
            String response = dataBundle.getString("RESPONSE");
            processInitResponse(response);
        }

    }


    /**
     * A successful analytics reply is only logged; a failed one goes through processInitResponse
     * like an init reply.
     */
    void handleAnalyticsResponse(Message msg) {
        Bundle dataBundle = msg.getData();

        boolean status = dataBundle.getBoolean("REQUEST_STATUS");
        if (status) {

            String response = "";
            try {
                response = dataBundle.getString("RESPONSE");
                Log.d("Analytics", response);
            } catch (Exception e) {
                ErrorReportTask mu = new ErrorReportTask(SplashActivity.this, e,
                        getResources().getString(R.string.app_id), getResources()
                        .getString(R.string.api_key), this.getClass()
                        .getSimpleName());
                mu.execute();
            }

        } else {
            String response = dataBundle.getString("RESPONSE");
            processInitResponse(response);
        }

    }


    /**
     * Parses an init reply. The "error", "message" and "status" fields are required, and a missing
     * one throws and is reported. Example: status 200 with error 0 applies the configuration; 404
     * with error 1 clears the platform and shows the expiry view with the server message; 426 with
     * error 1 asks for an update; anything else, such as 500 with error 1, shows the message as a
     * toast.
     */
    private void processInitResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {

                try {
                    JSONObject registerRes = new JSONObject(response);

                    int errorCode = registerRes.getInt("error");
                    String message = registerRes.getString("message");
                    int statusCode = registerRes.getInt("status");
                    if (registerRes.has("mac_id")) {
                        appInfo.setMacId(registerRes.getString("mac_id"));

                    }

                    String regId = appInfo.getRegistrationId();
                    String devId = appInfo.getDeviceId();
                    // Device registration starts only when the device is not yet registered and
                    // both the push id and the device id are present.
                    if (!appInfo.isDeviceRegistered()) {
                        if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(devId)) {
                            new DeviceRegisterTask(this, regId, devId).execute(new String[0]);
                        }
                    }
                    // The reply is cached before its status is checked, so an error reply also
                    // replaces the cached configuration that onCreate applies on the next launch.
                    preferencesEditor.putString(getResources().getString(
                            R.string.review_client_details), response);
                    preferencesEditor.commit();
                    if (statusCode == 200 && errorCode == 0) {
                        applyAppConfig(response);

                        // Skipped when loadAppDetails already opened the menu from local ecommerce
                        // data.
                        if (!canOpenMainMenu) {
                            openMainMenu();
                        }
                    } else if (statusCode == 404 && errorCode == 1) {
                        AppConfig.instance.setPlatform("");
                        errorView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        expireTextView.setText(message);
                    } else if (statusCode == 426 && errorCode == 1) {
                        showUpdateDialog(message);
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ErrorReportTask mu = new ErrorReportTask(SplashActivity.this, e,
                            getResources().getString(R.string.app_id), getResources()
                            .getString(R.string.api_key), this.getClass()
                            .getSimpleName());
                    mu.execute();
                }
            } else {
                // An empty reply falls back to the cached copy. That copy is non-empty when
                // reused, so the recursion goes only one level deep.
                String localData = preferences.getString(
                        getResources().getString(R.string.review_client_details), "");
                if (!TextUtils.isEmpty(localData)) {
                    processInitResponse(localData);
                } else {
                    showToast(getString(R.string.base_url_failure));
                }
            }

        } catch (Exception e) {
            ErrorReportTask mu = new ErrorReportTask(SplashActivity.this, e,
                    getResources().getString(R.string.app_id), getResources()
                    .getString(R.string.api_key), this.getClass()
                    .getSimpleName());
            mu.execute();
        }
    }

    // Apply Initial configs
    private void applyAppConfig(String res) {
        // The previous configuration is cleared before parsing. "app" and its "theme_json" object
        // are required, and a missing one throws after the reset and is reported. The optional
        // "dependency_json" supplies the ecommerce platform and data, and a missing
        // "show_logo_on_splash" leaves the logo as it was.
        try {
            if (!TextUtils.isEmpty(res)) {
                appInfo.resetAppConfig();
                JSONObject response = new JSONObject(res);
                JSONObject apps = response.getJSONObject("app");
                if (apps.has("dependency_json")) {
                    JSONObject dependencyObj = apps
                            .getJSONObject("dependency_json");
                    JSONObject ecommObj = dependencyObj
                            .getJSONObject("ecomm");
                    String platform = ecommObj.getString("platform");
                    AppConfig.instance.setPlatform(platform);
                    featureFactory.storeEcommerce(ecommObj);
                }
                JSONObject themeJSON = apps.getJSONObject("theme_json");
                if (themeJSON.has("show_logo_on_splash")) {
                    showLogoOnSplash = themeJSON
                            .getString("show_logo_on_splash");
                    if (showLogoOnSplash.equals("1")) {
                        logoImageView.setVisibility(View.VISIBLE);
                    } else {
                        logoImageView.setVisibility(View.GONE);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReportTask mu = new ErrorReportTask(SplashActivity.this, e,
                    getResources().getString(R.string.app_id), getResources()
                    .getString(R.string.api_key), this.getClass()
                    .getSimpleName());
            mu.execute();
        }

    }

    /**
     * Sends request 14, then finishes this activity before starting the main menu, so going back
     * from the menu does not return to the splash screen.
     */
    private void openMainMenu() {
        sendRequest(14, null);

        Intent intent = new Intent(this, MainMenuTypeThree.class);

        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.shopify_fade_in,
                R.anim.shopify_fade_out);
    }

    @Override
    protected void onServiceBound(ComponentName className, IBinder binder) {
        // Runs once per instance and only when a base URL is configured; with none, nothing is
        // sent and the splash screen stays as it is.
        if (!hasInitialized && !TextUtils.isEmpty(FeatureFactory.getInstance(this).getBaseUrl())) {
            loadAppDetails();
            sendAppDetails();
            hasInitialized = true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Online, request 1 carries the app details, and the menu opens at once if ecommerce data is
     * already available; otherwise the successful init reply opens it. Offline, the menu opens
     * from local data when possible; if not, the error screen asks the user to check the
     * connection.
     */
    final void loadAppDetails() {

        canOpenMainMenu = featureFactory.isEcommerceAvailable();
        if (networkHelper.isNetworkAvailable()) {
            Bundle initBundle = new Bundle();
            initBundle.putString("app_details", featureFactory.buildAppInfoJson().toString());

            sendRequest(1, initBundle);

            if (canOpenMainMenu) {
                openMainMenu();
            }

        } else {
            if (canOpenMainMenu) {
                openMainMenu();
            } else {
                errorTextView.setText(getResources().getString(R.string.check_internet));
                errorSplashView.setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the same app-details JSON as request 41, and only when online.
     */
    final void sendAppDetails() {

        if (networkHelper.isNetworkAvailable()) {

        Bundle initBundle = new Bundle();
        initBundle.putString("app_details", featureFactory.buildAppInfoJson().toString());

        sendRequest(41, initBundle);

    }
    }


    /**
     * Neither button gets a listener here. The dialog and the activity are both handed to
     * UpdateDialogShowListener, which runs when the dialog is shown.
     */
    private void showUpdateDialog(String message) {

        AlertDialog alert = new AlertDialog.Builder(SplashActivity.this)
                .setTitle("Update").setCancelable(false).setMessage(message)
                .setPositiveButton("Update", null)
                .setNegativeButton("Close", null).create();
        alert.setOnShowListener(new UpdateDialogShowListener(SplashActivity.this, alert));
        alert.show();
    }
}
