/*
 * A single Robolectric test that runs SplashActivity against the stub server and a real bound
 * ShopifyService, waits until the splash reaches an outcome, then prints every visible, non-empty
 * text of the screen and of any showing dialog.
 */
package com.normevo.store675;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.store675.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (README, "Start"): launches the launcher activity with the stand-in running
 * and the service bound, lets it settle and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.resetFeatureFactory();
        StubServer server = AppHost.startServer();
        try {
            // Bind before building the splash, so any bindService call the splash makes gets the
            // real service.
            AppHost.bindShopifyService();
            final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final View progress = splash.findViewById(R.id.splash_progressBar);
            // Any of three outcomes ends the wait: the progress bar no longer visible, a dialog
            // showing, or the splash finishing; the test fails only if none happens within ten
            // seconds.
            assertTrue(AppHost.settle(() -> progress.getVisibility() != View.VISIBLE || dialog() != null
                    || splash.isFinishing()));
            List<String> texts = new ArrayList<String>();
            collect(splash.getWindow().getDecorView(), texts);
            if (dialog() != null) {
                collect(dialog().getWindow().getDecorView(), texts);
            }
            System.out.println(splash.getClass().getSimpleName() + " shows:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
        } finally {
            // The server is stopped even when settling or an assertion fails, so its port is free
            // for the next run.
            server.stop();
        }
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything under them are skipped; texts are collected depth first, in
        // child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
