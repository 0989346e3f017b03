/*
 * Turns a received push payload into a system notification. showNotification reads optional fields
 * from the JSON and puts the title in front of the message. It goes on only when the
 * "notification" preference is on, and it loads any missing store or app settings into AppConfig
 * before it builds anything. Tapping the notification opens HandleNotificationActivity with the
 * whole payload. On newer platforms, non-empty call and share values add CALL and SHARE buttons
 * that broadcast to NotificationPlobalReciever. Failures are passed to ErrorReportTask instead of
 * being thrown.
 */
package com.normevo.store675.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.normevo.store675.R;
import com.normevo.store675.activities.HandleNotificationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import plobalapps.android.baselib.gcm.BaseIntentService;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.helpers.AppHelper;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Shows received push messages as notifications, with optional CALL and
 * SHARE actions.
 */
public class GCMIntentService extends BaseIntentService {
    /**
     * Fetched as a singleton for each notification; it loads missing configuration and supplies
     * the fallback notification id.
     */
    private AppHelper pushHelper;

    private NotificationManager notificationManager;
    private Map<String, String> values;
    /**
     * Preferences stored under the package name; "notification" decides whether anything is shown
     * and "notificationSound" decides whether the default sound plays, and both count as true when
     * missing.
     */
    private SharedPreferences prefs;

    public GCMIntentService() {
        super();
        values = new HashMap<String, String>();
    }

    /**
     * Each field starts as an empty string, so a payload with missing keys still gives a
     * notification; if a read throws partway through, the fields already read are kept and display
     * goes on.
     */
    @Override
    protected void showNotification(JSONObject json, String callValue, String shareValue) {
        String app_feature_id = "";
        String notification_id = "";
        String message = "";
        String title = "";
        // The app name is always the notification title; the payload's own title goes into the
        // body text instead.
        String appname = getResources().getString(R.string.app_name);
        try {
            if (json.has("app_feature_id")) {
                app_feature_id = json.getString("app_feature_id");
            }
            if (json.has("notification_id")) {
                notification_id = json.getString("notification_id");
            }
            if (json.has("message")) {
                message = json.getString("message");
            }
            if (json.has("trigger_id")) {
                json.getString("trigger_id");
            }
            if (json.has("title")) {
                title = json.getString("title");
            }
            if (json.has("feature_id")) {
                json.getString("feature_id");
            }
        } catch (Exception e) {
            // Reports the error and falls through, so the notification is still built from
            // whatever was read before the failure.
            new ErrorReportTask(
                    this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        // Example: title "Sale" and message "Today only" give "Sale\nToday only"; an empty title
        // leaves the message unchanged.
        if (!TextUtils.isEmpty(title))
            message = title + "\n" + message;
        Log.d("GCMBaseIntentService", "Preparing to send notification...: " + app_feature_id + "msg " + message);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The default is true, so users who never touched the setting get notifications; when it
        // is false, nothing is shown or reported.
        if (prefs.getBoolean("notification", true)) {
            pushHelper = AppHelper.getInstance(this);
            // Store details are reloaded only when the id or name is empty, so an AppConfig that
            // is already filled is not reloaded on every push.
            if (TextUtils.isEmpty(AppConfig.instance.getStoreId())
                    || TextUtils.isEmpty(AppConfig.instance.getStoreName())) {
                pushHelper.loadStoreDetails();
            }
            if (TextUtils.isEmpty(AppConfig.instance.getAppId())
                    || TextUtils.isEmpty(AppConfig.instance.getApiKey())
                    || TextUtils.isEmpty(AppConfig.instance.getBaseUrl())) {
                pushHelper.loadAppConfig();
            }
            try {
                Intent myIntent = new Intent(this, HandleNotificationActivity.class);
                // The whole payload travels to the activity as a string under "json".
                myIntent.putExtra("json", json.toString());
                // CLEAR_TOP with SINGLE_TOP reuses an instance that is already on top instead of
                // stacking another one; NEW_TASK lets the activity start from this non-activity
                // context.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                int icon = R.drawable.push_notification_icon;
                // The mask keeps the low 28 bits of the clock, so the request code is always
                // between 0 and 268435455 and differs between pushes posted in different
                // milliseconds.
                int requestID = (int) (System.currentTimeMillis() & 0xfffffffL);
                // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                        myIntent, PendingIntent.FLAG_ONE_SHOT);

                // Only API 16 and later get the expandable big-text style and the action buttons;
                // older versions take the plain branch below.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    // BigTextStyle lets the two-line title-plus-message text expand instead of
                    // being cut to one line.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
                            setSmallIcon(icon).
                            setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher)).
                            setContentTitle(appname).
                            setContentText(message).
                            setAutoCancel(true).
                            setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                    //SET INTENT
                    builder.setContentIntent(contentIntent);
                    //CHECK IF BODY HAS CALL DATA
                    if (!TextUtils.isEmpty(callValue)) {
                        // Reassigning myIntent does not affect contentIntent, which was already
                        // built from the earlier intent.
                        myIntent = new Intent(this, NotificationPlobalReciever.class);
                        myIntent.putExtra("notification_value", callValue);
                        myIntent.putExtra("notification_event", "CALL");
                        // Broadcast and activity PendingIntents are matched separately, so using
                        // requestID again here does not clash with contentIntent.
                        PendingIntent pendingIntentCall = PendingIntent.getBroadcast(this, requestID, myIntent, 0);
                        builder.addAction(R.drawable.call_new, "CALL", pendingIntentCall);
                    }
                    //CHECK BODY FOR SHARE DATA
                    if (!TextUtils.isEmpty(shareValue)) {
                        myIntent = new Intent(this, NotificationPlobalReciever.class);
                        myIntent.putExtra("notification_value", shareValue);
                        myIntent.putExtra("notification_event", "SHARE");
                        // PendingIntent matching ignores extras, so a second broadcast to the same
                        // receiver with the same code and flags 0 would return the CALL intent;
                        // requestID + 1 keeps the two apart.
                        PendingIntent pendingIntentShare = PendingIntent.getBroadcast(this, requestID + 1, myIntent, 0);
                        builder.addAction(R.drawable.call_new, "SHARE", pendingIntentShare);
                    }
                    Notification notification = builder.build();
                    // AUTO_CANCEL dismisses the notification when it is tapped; ONLY_ALERT_ONCE
                    // stops the sound from replaying when a notification with the same id is
                    // updated.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    if (prefs.getBoolean("notificationSound", true))
                        notification.defaults |= Notification.DEFAULT_SOUND;

                    // The payload's notification_id wins when it parses as an int. For example,
                    // "42" gives id 42, which replaces any notification already shown with 42,
                    // while "abc" keeps the helper's id.
                    int notification_number = pushHelper.getNotificationId();
                    if (!TextUtils.isEmpty(notification_id)) {
                        try {
                            notification_number = Integer.parseInt(notification_id);
                        } catch (Exception e) {
                            // not a number: keep the generated id
                        }
                    }
                    notificationManager.notify(notification_number, notification);
                } else {
                    // This pre-API-16 notification has no style and no action buttons, so
                    // callValue and shareValue have no effect here.
                    Notification notification = new NotificationCompat.Builder(this).
                            setSmallIcon(icon).
                            setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher)).
                            setContentTitle(appname).
                            setContentText(message).
                            setAutoCancel(true).
                            setContentIntent(contentIntent).
                            build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    if (prefs.getBoolean("notificationSound", true)) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    // Same id rule as the branch above: a numeric notification_id replaces the
                    // helper's id.
                    int notification_number = pushHelper.getNotificationId();
                    if (!TextUtils.isEmpty(notification_id)) {
                        try {
                            notification_number = Integer.parseInt(notification_id);
                        } catch (Exception e) {
                            // not a number: keep the generated id
                        }
                    }
                    notificationManager.notify(notification_number, notification);
                }
            } catch (Exception e) {
                // Any failure while building or posting is reported, and no notification is shown.
                new ErrorReportTask(
                        this, e, getResources().getString(R.string.app_id),
                        getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        }
    }
}
