/*
 * Builds the More page: it inflates the layout, wires each fixed row to a listener class given
 * this fragment, and sends requests to the host BaseServiceActivity with a Messenger backed by
 * MoreMessageHandler for replies. Each handle or apply method reads one reply Message and, only
 * while the fragment is added, fills the info and more lists, sets row visibility and titles, or
 * tracks login state. isPreview and isLoggedIn are shared with AccountClickListener, and the
 * static MainMenuTypeThree.refreshPending flag links onResume with the list handlers. onCreateView
 * must run first, since every handler uses views it looks up.
 */
package com.normevo.store675.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.activities.BaseServiceActivity;
import com.normevo.store675.features.ValueListener;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class MoreFragment extends BaseFragment {

    /**
     * Kept from onCreateView so populateList can inflate rows later with the same inflater.
     */
    private LayoutInflater inflater;

    private RelativeLayout contactUsLayout;

    private TextView infoText;
    /**
     * Set from the config JSON in handleConfigResponse; it stays null until a config reply with
     * the share_app key is parsed.
     */
    String shareAppUrl;
    private LinearLayout infoContainer;
    private ProgressBar infoProgress;
    private LinearLayout moreContainer;
    private ProgressBar moreProgress;
    private TextView moreTitle;
    private TextView logoutText;
    private LinearLayout loveLayout;
    private TextView profileText;
    private TextView showLoveText;
    private ValueListener hostActivity;
    private Messenger messenger;
    private SharedPreferences preferences;
    private View rootView;
    /**
     * Set true only in onCreateView, from the launcher class name. While true,
     * handleConfigResponse skips the login state and the login-button setting, and the account row
     * opens the preview dialog.
     */
    boolean isPreview = false;
    int pagePosition = -1;
    /**
     * False until a reply carrying the is_user_loged_in key says otherwise; a reply without that
     * key keeps the last value.
     */
    boolean isLoggedIn = false;
    private ImageView loginArrow;

    /**
     * Scratch copy of the current item's raw title, reset to empty for each row in populateList
     * and used as that row's view tag.
     */
    private String currentTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // getArguments() must be non-null or this throws; a missing page_position key reads as 0,
        // not -1.
        pagePosition = getArguments().getInt("page_position");
        this.inflater = inflater;
        // Inflated with a null parent, so this call does not apply the root element's layout_
        // attributes.
        this.rootView = inflater.inflate(R.layout.more_page, null);

        // The host activity must implement ValueListener, or this cast throws ClassCastException
        // while the view is built.
        hostActivity = (ValueListener) getActivity();

        // Service replies reach MoreMessageHandler through this messenger, so it has to exist before
        // the first requestData call below.
        this.messenger = new Messenger(new MoreMessageHandler(this));

        infoProgress = (ProgressBar) this.rootView.findViewById(R.id.more_info_progressBar);
        infoText = (TextView) this.rootView.findViewById(R.id.txtview_info);

        moreContainer = (LinearLayout) this.rootView.findViewById(R.id.more_LinearLayout);
        moreProgress = (ProgressBar) this.rootView.findViewById(R.id.more_progressBar);
        moreTitle = (TextView) this.rootView.findViewById(R.id.txtview_more);

        loveLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_show_yor_love);
        showLoveText = (TextView) this.rootView.findViewById(R.id.txtview_show_love);
        logoutText = (TextView) this.rootView.findViewById(R.id.txtview_logout);

        preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        infoContainer = (LinearLayout) this.rootView.findViewById(R.id.more_info_LinearLayout);
        loginArrow = (ImageView) this.rootView.findViewById(R.id.imageView_loginarrow);

        // On a fresh instance isLoggedIn is false, so the arrow starts visible; a view rebuilt
        // after a logged-in reply starts with it hidden.
        if (isLoggedIn) {
            loginArrow.setVisibility(View.GONE);
        } else {
            loginArrow.setVisibility(View.VISIBLE);
        }

        RelativeLayout faqLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_faq);
        faqLayout.setOnClickListener(new FaqClickListener(this));

        contactUsLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_contact_us);
        profileText = (TextView) this.rootView.findViewById(R.id.txtview_profile);
        contactUsLayout.setOnClickListener(new ContactUsClickListener(this));

        RelativeLayout manageOrdersLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_manage_orders);
        manageOrdersLayout.setOnClickListener(new ManageOrdersClickListener(this));

        RelativeLayout accountLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_logout);
        // preview builds are launched through PreviewMainActivity
        String className = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName()).getComponent().getClassName();
        if (className.contains("PreviewMainActivity")) {
            isPreview = true;
            // handleLoginResponse does not check isPreview, so a later login reply can replace
            // this preview label with the login or logout text.
            logoutText.setText(getString(R.string.preview_logout));
        }
        // The listener reads isPreview and isLoggedIn on each click, so later replies change what
        // it does without rewiring.
        accountLayout.setOnClickListener(new AccountClickListener(this));
        RelativeLayout rateAppLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_rate_us);
        rateAppLayout.setOnClickListener(new RateAppClickListener(this));

        RelativeLayout shareAppLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_share_app);
        shareAppLayout.setOnClickListener(new ShareAppClickListener(this));

        // onResume() repeats these two requests only while a refresh is pending for this page.
        requestData(11, null);
        // Both requests go out with no data bundle; only the code tells them apart.
        requestData(38, null);

        Bundle bundle_more = new Bundle();
        bundle_more.putString("TAG", getString(R.string.more_page));
        requestData(34, bundle_more);

        return this.rootView;
    }

    /**
     * Uses the same message text as showLogoutDialog but wires OK to ClearDataClickListener and
     * cancel to DismissDialogClickListener; AccountClickListener calls it when isPreview is set.
     */
    final void showPreviewLogoutDialog() {
        AlertDialog.Builder logoutDialog = new AlertDialog.Builder(getActivity());
        logoutDialog.setMessage("Are you sure you wish to logout?");

        logoutDialog.setPositiveButton("OK", new ClearDataClickListener(this));
        logoutDialog.setNegativeButton(getResources().getString(R.string.cancel), new DismissDialogClickListener(this));

        // Showing Alert Message
        logoutDialog.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshTarget is compared ignoring case with the config_shop_more resource.
        // handleInfoResponse and handleMoreResponse clear refreshPending on any reply, so a later
        // resume does not repeat the list requests unless the flag is set again.
        if (MainMenuTypeThree.refreshPending && MainMenuTypeThree.refreshTarget.equalsIgnoreCase(getActivity().getResources().getString(R.string.config_shop_more))) {
            requestData(11, null);
            requestData(38, null);
        }
        // Unlike the list requests, both code 8 requests go out on every resume; only their TAG
        // bundle differs, with login state first and then config.
        Bundle loginStateRequest = new Bundle();
        loginStateRequest.putString("TAG", getResources().getString(R.string.is_user_loged_in));
        requestData(8, loginStateRequest);
        Bundle configRequest = new Bundle();
        configRequest.putString("TAG", getResources().getString(R.string.config));
        requestData(8, configRequest);
    }

    /**
     * OK confirms through LogoutConfirmClickListener, and cancel only dismisses.
     */
    final void showLogoutDialog() {
        AlertDialog.Builder logoutDialog = new AlertDialog.Builder(getActivity());
        logoutDialog.setMessage("Are you sure you wish to logout?");

        logoutDialog.setPositiveButton("OK", new LogoutConfirmClickListener(this));
        logoutDialog.setNegativeButton(getResources().getString(R.string.cancel), new DismissDialogListener(this));

        // Showing Alert Message
        logoutDialog.create().show();
    }

    /**
     * A request is dropped without notice when getActivity() returns null. Otherwise the activity
     * must be a BaseServiceActivity, or the cast throws.
     */
    public void requestData(int code, Bundle data) {
        if (getActivity() != null) {
            ((BaseServiceActivity) getActivity()).sendToService(code, data, this.messenger);
        }
    }

    /**
     * Applied only when isAdded() is true and REQUEST_STATUS is set. A missing boolean key reads as
     * false, so the contact-us and love rows are hidden unless the reply asks for them. Each title
     * is replaced only when its key is present.
     */
    void applyConfigMessage(Message msg) {
        try {
            if (isAdded()) {
                Bundle receivedMessageData = msg.getData();
                if (receivedMessageData.getBoolean("REQUEST_STATUS")) {
                    boolean isContactUsShow = receivedMessageData.getBoolean(getString(R.string.is_contact_us));
                    boolean isLoveLayoutShow = receivedMessageData.getBoolean(getString(R.string.is_show_your_love));
                    if (isLoveLayoutShow) {
                        loveLayout.setVisibility(View.VISIBLE);
                        showLoveText.setVisibility(View.VISIBLE);
                    } else {
                        loveLayout.setVisibility(View.GONE);
                        showLoveText.setVisibility(View.GONE);
                    }
                    if (receivedMessageData.containsKey(getString(R.string.tag_more_title))) {
                        moreTitle.setText(receivedMessageData.getString(getString(R.string.tag_more_title)));
                    }
                    if (receivedMessageData.containsKey(getString(R.string.tag_info_title))) {
                        infoText.setText(receivedMessageData.getString(getString(R.string.tag_info_title)));
                    }
                    if (receivedMessageData.containsKey(getString(R.string.tag_show_love_title))) {
                        showLoveText.setText(receivedMessageData.getString(getString(R.string.tag_show_love_title)));
                    }

                    // The contact-us title is set even when the row is about to be hidden.
                    if (receivedMessageData.containsKey(getString(R.string.tag_showContactUs_title))) {
                        profileText.setText(receivedMessageData.getString(getString(R.string.tag_showContactUs_title)));
                    }
                    if (isContactUsShow) {
                        contactUsLayout.setVisibility(View.VISIBLE);
                        profileText.setVisibility(View.VISIBLE);
                    } else {
                        contactUsLayout.setVisibility(View.GONE);
                        profileText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception partway stops the remaining settings; it is reported through
            // ErrorReportTask rather than thrown.
            new ErrorReportTask(getActivity(), ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Reply for the info section. refreshPending is cleared before the isAdded check, so even a
     * reply to a detached fragment ends a pending refresh. A successful reply rebuilds the section
     * through populateList. A failed one keeps the existing rows and only sets visibility: with no
     * rows it hides the title, container and spinner, otherwise it shows the container and title.
     */
    void handleInfoResponse(Message msg) {
        try {
            if (MainMenuTypeThree.refreshPending) {
                MainMenuTypeThree.refreshPending = false;
            }
            if (isAdded()) {
                Bundle receivedMessageData = msg.getData();
                if (receivedMessageData.getBoolean("REQUEST_STATUS")) {
                    // TAG holds the list as a JSON array string; a parse error goes to the catch
                    // below and leaves the current rows in place.
                    populateList(new JSONArray(receivedMessageData.getString("TAG")), getResources().getString(R.string.caller_info));
                    return;
                }
                if (this.infoContainer == null || infoContainer.getChildCount() <= 0) {
                    infoText.setVisibility(View.GONE);
                    infoContainer.setVisibility(View.GONE);
                    infoProgress.setVisibility(View.GONE);
                    return;
                }
                infoContainer.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception ex) {
            new ErrorReportTask(getActivity(), ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Same flow as handleInfoResponse for the more section, except that the failure path with rows
     * also hides the spinner.
     */
    void handleMoreResponse(Message msg) {
        try {
            if (MainMenuTypeThree.refreshPending) {
                MainMenuTypeThree.refreshPending = false;
            }
            if (isAdded()) {
                Bundle receivedMessageData = msg.getData();
                if (receivedMessageData.getBoolean("REQUEST_STATUS")) {
                    populateList(new JSONArray(receivedMessageData.getString("TAG")), getResources().getString(R.string.caller_more));
                    return;
                }
                if (this.moreContainer == null || moreContainer.getChildCount() <= 0) {
                    moreTitle.setVisibility(View.GONE);
                    moreContainer.setVisibility(View.GONE);
                    moreProgress.setVisibility(View.GONE);
                    return;
                }
                moreContainer.setVisibility(View.VISIBLE);
                moreTitle.setVisibility(View.VISIBLE);
                moreProgress.setVisibility(View.GONE);
                return;
            }
        } catch (Exception ex) {
            new ErrorReportTask(getActivity(), ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * A successful reply, while added, can carry two things. Outside preview, it gives the login
     * flag and the login or logout label. When its TAG equals the config resource string, it gives
     * the config JSON with the share url and the login-row visibility.
     */
    void handleConfigResponse(Message msg) {
        try {

            if (isAdded()) {
                Bundle receivedMessageData = msg.getData();
                if (receivedMessageData.getBoolean("REQUEST_STATUS")) {
                    if (!isPreview) {
                        if (receivedMessageData.containsKey(getString(R.string.is_user_loged_in)))
                            isLoggedIn = receivedMessageData.getBoolean((getString(R.string.is_user_loged_in)));
                        // Here a logged-in state leaves the arrow as it was; only the logged-out
                        // branch touches it.
                        if (isLoggedIn) {
                            logoutText.setText(getString(R.string.logout));
                        } else {
                            logoutText.setText(getString(R.string.login));
                            loginArrow.setVisibility(View.VISIBLE);
                        }
                    }

                    if (receivedMessageData.containsKey("TAG")) {
                        // Any other TAG value skips the config part, keeping shareAppUrl and the
                        // login row as they were.
                        if (receivedMessageData.getString("TAG").equalsIgnoreCase(getResources().getString(R.string.config))) {
                            String configJson = receivedMessageData.getString((getString(R.string.config)));
                            JSONObject config = new JSONObject(configJson);
                            // JSONObject.getString throws if share_app is missing, which jumps to
                            // the catch and skips the login-row setting below.
                            shareAppUrl = config.getString((getString(R.string.share_app)));

                            //show login button based on config details
                            if (!isPreview) {
                                // getBoolean throws for a missing is_login_btn_req key, reported
                                // the same way; the row is looked up again from rootView rather
                                // than kept in a field.
                                if (config.getBoolean(getString(R.string.is_login_btn_req))) {
                                    rootView.findViewById(R.id.layout_logout).setVisibility(View.VISIBLE);
                                } else {
                                    rootView.findViewById(R.id.layout_logout).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Like the other handlers, this one does nothing once the fragment is detached. Every
     * successful reply reconnects through hostActivity before the login state is read.
     */
    void handleLoginResponse(Message msg) {
        try {
            if (!isAdded()) {
                return;
            }
            Bundle receivedMessageData = msg.getData();
            if (receivedMessageData.getBoolean("REQUEST_STATUS")) {
                hostActivity.refreshMenu();
                if (receivedMessageData.containsKey(getString(R.string.is_user_loged_in)))
                    isLoggedIn = receivedMessageData.getBoolean((getString(R.string.is_user_loged_in)));

                // Unlike handleConfigResponse, both branches set the arrow, and isPreview is not
                // checked, so a preview build's label can change here too.
                if (isLoggedIn) {
                    logoutText.setText(getString(R.string.logout));
                    loginArrow.setVisibility(View.GONE);
                } else {
                    logoutText.setText(getString(R.string.login));
                    loginArrow.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            new ErrorReportTask(getActivity(), ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }


    /**
     * Rebuilds one section from a JSON array. The tag, compared ignoring case with the caller_info
     * or caller_more resource, picks infoContainer or moreContainer, which is cleared first. An
     * item becomes a row only when url, body_html or body is a non-empty string; items with a url,
     * with only a title, and with a body give two rows. A failure on one item is reported and the
     * loop goes on. Afterwards the section is hidden if it ended with no rows and shown otherwise,
     * and its spinner is hidden in both cases.
     */
    private void populateList(JSONArray items, String tag) {
        String title;
        boolean isContentAvailable;
        View item;
        TextView titleTextView;
        if (tag.equalsIgnoreCase(getResources().getString(R.string.caller_info))) {
            infoContainer.removeAllViews();
        }
        if (tag.equalsIgnoreCase(getResources().getString(R.string.caller_more))) {
            moreContainer.removeAllViews();
        }
        // Items are read by index, so an entry that is not an object throws inside the try and
        // only that entry is skipped.
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject menuItem = items.getJSONObject(i);
                // an item is shown only if it has a url, html body or plain body
                isContentAvailable = menuItem.has("url") && !TextUtils.isEmpty(menuItem.getString("url"));
                if (menuItem.has("body_html") && !TextUtils.isEmpty(menuItem.getString("body_html")))
                    isContentAvailable = true;
                if (menuItem.has("body") && !TextUtils.isEmpty(menuItem.getString("body")))
                    isContentAvailable = true;
                if (isContentAvailable) {

                    item = this.inflater.inflate(R.layout.more_list_item, null);
                    titleTextView = (TextView) item.findViewById(R.id.more_list_item_TextView);
                    // Only the row for the array's final index hides its divider; when that entry
                    // has no content, every added row keeps its divider.
                    if (items != null && i == items.length() - 1) {
                        ((TextView) item.findViewById(R.id.more_list_item_divider_TextView)).setVisibility(View.GONE);
                    }

                    title = "";
                    currentTitle = "";
                    if (menuItem.has("title")) {
                        title = menuItem.getString("title");
                        currentTitle = menuItem.getString("title");
                        // A literal null title shows as empty text; other titles are rendered as
                        // HTML.
                        if (TextUtils.isEmpty(title) || title.equals("null")) {
                            titleTextView.setText("");
                        } else {
                            titleTextView.setText(Html.fromHtml(title));
                        }
                    }
                    // The tag is the raw title string, not the rendered HTML, and
                    // MoreItemClickListener sends it as feature_name.
                    item.setTag(currentTitle);

                    // Each row's listener holds that row's own JSON object, which it passes on as
                    // elements_json.
                    item.setOnClickListener(new MoreItemClickListener(this, menuItem));
                    if (tag.equalsIgnoreCase(getResources().getString(R.string.caller_info))) {
                        infoContainer.addView(item);
                    }
                    if (tag.equalsIgnoreCase(getResources().getString(R.string.caller_more))) {
                        moreContainer.addView(item);
                    }

                }
            } catch (Exception ex) {
                new ErrorReportTask(getActivity(), ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
            }
        }
        if (tag.equalsIgnoreCase(getResources().getString(R.string.caller_info))) {
            if (this.infoContainer == null || infoContainer.getChildCount() <= 0) {
                infoContainer.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                infoProgress.setVisibility(View.GONE);
            } else {
                infoContainer.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                infoProgress.setVisibility(View.GONE);
            }
        }
        if (tag.equalsIgnoreCase(getResources().getString(R.string.caller_more))) {
            if (this.moreContainer == null || moreContainer.getChildCount() <= 0) {
                moreTitle.setVisibility(View.GONE);
                moreContainer.setVisibility(View.GONE);
                moreProgress.setVisibility(View.GONE);
            } else {
                moreContainer.setVisibility(View.VISIBLE);
                moreTitle.setVisibility(View.VISIBLE);
                moreProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
