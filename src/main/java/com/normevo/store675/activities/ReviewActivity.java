/*
 * Runs the review entry screen: the user types a code, which is sent to the bound service together
 * with app details. A successful JSON reply is saved in shared preferences, triggers request 14
 * and a client refresh, and starts downloads of the logo and background images. When a saved reply
 * exists at startup, entry is skipped and that reply is parsed again straight away. Replies return
 * through a Messenger backed by ReviewHandler, and BackgroundBitmapTask ends by calling
 * scheduleRedirect, which opens the main menu five seconds later.
 */
package com.normevo.store675.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import plobalapps.android.baselib.network.ApiClient;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.ApiVersionTask;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ReviewActivity extends BaseServiceActivity {
    /**
     * Reply target handed to the service with each request; its handler runs responses on the main
     * thread.
     */
    private Messenger messenger;

    /**
     * Written by LogoBitmapTask and read by BackgroundBitmapTask, which share it through this
     * field.
     */
    Bitmap logoBitmap;
    /**
     * Written by BackgroundBitmapTask when its download succeeds.
     */
    Bitmap backgroundBitmap;

    private SharedPreferences.Editor prefsEditor;

    private SharedPreferences.Editor reviewPrefsEditor;

    private SharedPreferences prefs;

    private SharedPreferences reviewPrefs;

    /**
     * Only "1" shows the logo image; read by BackgroundBitmapTask.
     */
    String logoFlag = "1";
    private String statusFlag = "1";


    /**
     * Shared client that both image tasks use for their downloads.
     */
    ApiClient apiClient;

    private FeatureFactory appDetailsHelper;

    private boolean requestPending = false;

    /**
     * Guards RedirectRunnable so the main menu is opened at most once.
     */
    boolean redirecting = false;

    private Map<String, String> params = new HashMap();

    Button submitButton;

    EditText codeInput;

    ImageView logoImage;

    RelativeLayout backgroundLayout;

    RelativeLayout topBackgroundLayout;

    ProgressBar progressBar;

    /**
     * Created on first use and reused; dismissed by BackgroundBitmapTask or on a failed reply.
     */
    ProgressDialog progressDialog;

    // Lets ReviewHandler reach the private response handler.
    static void dispatchResponse(ReviewActivity activity, Message msg) {
        activity.handleResponse(msg);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_main);
        this.submitButton = (Button) findViewById(R.id.review_main_button);
        this.codeInput = (EditText) findViewById(R.id.review_main_editText);
        this.codeInput.setOnEditorActionListener(new ReviewEditorActionListener(this));
        this.logoImage = (ImageView) findViewById(R.id.review_main_imageView);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBarReview);
        this.backgroundLayout = (RelativeLayout) findViewById(R.id.review_main_background);
        this.topBackgroundLayout = (RelativeLayout) findViewById(R.id.review_top_background);
        this.apiClient = ApiClient.getInstance(this);
        // Built before any request is sent, because sendRequest passes it to the service as the
        // reply target.
        this.messenger = new Messenger(new ReviewHandler(this));
        this.appDetailsHelper = FeatureFactory.getInstance(this);
        new ApiVersionTask(this, getResources().getString(R.string.app_id), getResources().getString(R.string.api_version), null).execute(new String[0]);
        this.reviewPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        this.reviewPrefsEditor = this.reviewPrefs.edit();
        this.prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // A stored reply from an earlier successful code means the code is not asked for again:
        // the reply is parsed anew and the input is hidden behind a non-cancelable wait dialog.
        if (!TextUtils.isEmpty(this.prefs.getString(getResources().getString(R.string.review_client_details), ""))) {
            parseReviewDetails(this.prefs.getString(getResources().getString(R.string.review_client_details), ""));
            this.codeInput.setVisibility(View.GONE);
            this.submitButton.setVisibility(View.GONE);
            this.topBackgroundLayout.setVisibility(View.GONE);
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            }
            this.progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
        this.submitButton.setOnClickListener(new ReviewSubmitClickListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName className, IBinder service) {
    }

    protected void onStart() {
        super.onStart();
        // The toolbar from the base activity is hidden on every start, not only at creation.
        this.toolbar.setVisibility(View.GONE);
    }

    /**
     * Called by both the submit button and the keyboard's Done action; hides the keyboard first,
     * then sends request 1 with the code as ID and the app info JSON, or shows a toast when the
     * field is empty.
     */
    final void submitCode() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.codeInput.getWindowToken(), 0);
        if (!TextUtils.isEmpty(this.codeInput.getText().toString())) {
            Bundle bundle = new Bundle();
            bundle.putString("app_details", this.appDetailsHelper.buildAppInfoJson().toString());
            bundle.putString("ID", this.codeInput.getText().toString());
            sendRequest(1, bundle);
            return;
        }
        Toast.makeText(this, "Please Enter Code", Toast.LENGTH_SHORT).show();
    }

    /**
     * Every request shows the same non-cancelable wait dialog before handing the message to the
     * service, and the dialog stays up until a reply path dismisses it.
     */
    public void sendRequest(int type, Bundle data) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
        }
        this.progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        sendToService(type, data, this.messenger);
    }

    /**
     * Reads REQUEST_STATUS from the reply; true hands RESPONSE to parseReviewDetails, while false
     * or a missing key shows a server error toast and closes the dialog.
     */
    private void handleResponse(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle.getBoolean("REQUEST_STATUS")) {
            try {
                parseReviewDetails(bundle.getString("RESPONSE"));
                return;
            } catch (Exception e) {
                new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, "App not found!", 0).show();
                return;
            }
        }
        Toast.makeText(this, "Failed to contact server!!!", 0).show();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * An error field of 0 takes the success path: the raw reply is saved under the review details
     * key so the next launch skips code entry, then request 14 is sent with no data and the client
     * refreshes.
     */
    private void parseReviewDetails(String response) {
        try {
            JSONObject reviewDetails = new JSONObject(response);
            if (reviewDetails.getInt("error") == 0) {
                this.prefsEditor.putString(getResources().getString(R.string.review_client_details), response);
                this.prefsEditor.commit();
                JSONObject app = reviewDetails.getJSONObject("app");
                sendRequest(14, null);
                this.apiClient.refreshData();
                // Image downloads, and with them the redirect, start only when the app object has
                // ecomm_details.
                if (app.has("ecomm_details")) {
                    app.getJSONObject("ecomm_details");
                    // execute() runs AsyncTasks one after another by default, so the logo download
                    // completes and posts its result before the background download starts; both
                    // URLs are read from AppConfig.current.
                    new LogoBitmapTask(this).execute(new String[]{AppConfig.current.getLogoUrl()});
                    new BackgroundBitmapTask(this).execute(new String[]{AppConfig.current.getBackgroundUrl()});
                    return;
                }
                return;
            }
            // Any non-zero error closes the dialog and shows the server's message text.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Toast.makeText(this, reviewDetails.getString("message"), 0).show();
        } catch (Exception e) {
            // Malformed JSON or a missing field ends up here and is reported.
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    final void scheduleRedirect() {
        // 5000 ms means the main menu opens five seconds after the images are applied; the new
        // Handler posts to the calling thread's looper, here the main thread.
        new Handler().postDelayed(new RedirectRunnable(this), 5000);
    }

    /**
     * Back is overridden to send the user to the home screen, leaving this activity running
     * instead of finishing it.
     */
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
