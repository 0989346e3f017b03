/*
 * Feeds a push through the app the way GCM would. The RECEIVE broadcast starts the GCM intent
 * service, its handler runs on the test thread, and the posted notification is inspected. Tapping
 * goes through HandleNotificationActivity, which finishes at once. With no init reply cached it
 * opens the splash screen; once a reply with a matching app_feature_id is cached, it opens the
 * main menu on that feature. A false notification preference suppresses the push, and the call and
 * share actions start dial, settings or share activities.
 */
package com.normevo.store675.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.activities.HandleNotificationActivity;
import com.normevo.store675.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import plobalapps.android.aboutus.AboutUsFragment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A push as GCM delivers it: the RECEIVE broadcast for the app's package, with the push fields as extras. */
    private void push() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "10675").putExtra("message_type", "gcm")
                .putExtra("app_feature_id", "901").putExtra("notification_id", "42")
                .putExtra("title", "Sale").putExtra("message", "50% off")
                .putExtra("call", "5550100").putExtra("share", "Sale at the store");
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast, whose receiver starts the service read
        // back next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().get();
        // onHandleIntent is protected on IntentService, so it is called by reflection, running the
        // handling synchronously instead of on the service's worker thread.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, started);
    }

    private Notification pushNotification() throws Exception {
        push();
        // The notification is posted under id 42, the push's notification_id extra.
        Notification notification = shadowOf(notificationManager).getNotification(42);
        assertNotNull(notification);
        return notification;
    }

    private Intent tap(Intent opened) {
        HandleNotificationActivity handler = Robolectric.buildActivity(HandleNotificationActivity.class, opened)
                .setup().get();
        // The handler must finish during setup; the activity it started is returned for the caller
        // to check.
        assertTrue(handler.isFinishing());
        return shadowOf(handler).getNextStartedActivity();
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensTheNamedFeature() throws Exception {
        Notification notification = pushNotification();
        // The title is Store, not the push title; the push title and message share the text,
        // joined by a newline.
        assertEquals("Store", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sale\n50% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, notification.actions.length);
        assertEquals("CALL", notification.actions[0].title);
        assertEquals("SHARE", notification.actions[1].title);

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HandleNotificationActivity.class.getName(), opened.getComponent().getClassName());
        // With no init reply cached yet, the tap leads to the splash screen.
        assertEquals(SplashActivity.class.getName(), tap(opened).getComponent().getClassName());

        // The cached config holds a feature whose app_feature_id 901 matches the push, so the next
        // tap can open it directly.
        AppHost.cacheInitReply(AppHost.appConfig(new JSONObject().put("feature_id", "aboutus")
                .put("app_feature_id", "901").put("layout_id", "1").put("name", "About us")));
        AppHost.recordServiceMessages();
        Intent next = tap(opened);
        assertEquals(MainMenuTypeThree.class.getName(), next.getComponent().getClassName());
        final MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class, next).setup().get();
        // The menu attaches its fragment later, so the test waits until the container holds
        // AboutUsFragment.
        assertTrue(AppHost.settle(() -> menu.getSupportFragmentManager()
                .findFragmentById(R.id.main_menu_container) instanceof AboutUsFragment));
        assertEquals("About us", menu.getTitle().toString());
        assertEquals("aboutus", MainMenuTypeThree.refreshTarget);
    }

    @Test
    public void pushIsNotShownWhenNotificationsAreOff() throws Exception {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("notification", false).commit();
        push();
        // No notification is posted at all, under any id.
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void callActionDialsWithPermissionElseOpensSettingsAndShareActionShares() throws Exception {
        Notification notification = pushNotification();

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Each send is followed by an idle so the pending intent's start runs before it is read
        // back.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550100"), call.getData());

        // With CALL_PHONE denied, the same call action opens the app's details settings instead of
        // dialling.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sale at the store", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
