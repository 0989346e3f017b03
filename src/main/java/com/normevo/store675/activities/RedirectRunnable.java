/*
 * Moves the user from ReviewActivity to the main menu screen; the redirecting flag makes every
 * later run do nothing, so repeated scheduling opens only one main menu.
 */
package com.normevo.store675.activities;

import android.content.Intent;

import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;

class RedirectRunnable implements Runnable {
    final ReviewActivity activity;


    RedirectRunnable(ReviewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!this.activity.redirecting) {
            this.activity.redirecting = true;
            Intent intent = new Intent(this.activity, MainMenuTypeThree.class);
            // The review screen is finished so it is not left in the back stack behind the main
            // menu.
            this.activity.finish();
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.shopify_fade_in, R.anim.shopify_fade_out);
        }
    }
}
