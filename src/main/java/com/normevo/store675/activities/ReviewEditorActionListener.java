package com.normevo.store675.activities;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the code when the keyboard's Done action (IME action 6) is pressed.
 */
class ReviewEditorActionListener implements TextView.OnEditorActionListener {
    final ReviewActivity activity;


    ReviewEditorActionListener(ReviewActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves other editor actions to the default handling.
        if (actionId != 6) {
            return false;
        }
        this.activity.submitCode();
        return true;
    }
}
