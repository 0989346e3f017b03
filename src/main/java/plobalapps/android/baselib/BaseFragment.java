/*
 * Gives every tab fragment its host and shared helpers as soon as it is attached, so subclasses
 * read them from fields instead of looking them up.
 */
package plobalapps.android.baselib;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import plobalapps.android.baselib.helpers.AppHelper;
import plobalapps.android.baselib.network.NetworkHelper;

/**
 * Base of the app's tab fragments. On attach it keeps the host activity and the shared helpers in
 * public fields, which the fragments and their listeners read: connectivity checks, analytics,
 * theme colour and the app's preferences.
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity activity;

    public Context context;

    /**
     * networkHelper and connectivity hold one instance; analytics, analyticsHelper,
     * analyticsTracker and themeHelper likewise share one AppHelper.
     */
    public NetworkHelper networkHelper;

    public NetworkHelper connectivity;

    public AppHelper analytics;

    public AppHelper analyticsHelper;

    public AppHelper analyticsTracker;

    public AppHelper themeHelper;

    public SharedPreferences preferences;

    public SharedPreferences.Editor preferencesEditor;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Helpers are filled on every attach, before the fragment builds its view.
        initScreen();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the activity is dropped; context, helpers and preferences stay set after detach.
        activity = null;
    }

    /**
     * Fills the helper fields from the host activity. Safe to call again.
     */
    public void initScreen() {
        // With no activity attached, the earlier activity value is kept rather than cleared.
        if (getActivity() != null) {
            activity = getActivity();
        }
        Context host = activity != null ? activity : getContext();
        if (host == null) {
            // With no host at all the fields are left as they were.
            return;
        }
        context = host;
        networkHelper = NetworkHelper.getInstance(host);
        connectivity = networkHelper;
        analytics = AppHelper.getInstance(host);
        analyticsHelper = analytics;
        analyticsTracker = analytics;
        themeHelper = analytics;
        // The preferences file is named after the package, so it is shared app-wide rather than
        // per fragment.
        preferences = host.getSharedPreferences(host.getPackageName(), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
    }

    public void showMessage(String message) {
        // Empty messages, or no context yet, show nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the user that a request has started; the reply updates the screen when it arrives.
     */
    public void showProgress(String message) {
        showMessage(message);
    }
}
