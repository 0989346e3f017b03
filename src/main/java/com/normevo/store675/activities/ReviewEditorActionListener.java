/*
 * Lets the code field submit through the same submitCode path as the submit button.
 */
package com.normevo.store675.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Submits the code when the keyboard's Done action is pressed.
 */
class ReviewEditorActionListener implements TextView.OnEditorActionListener {
    final ReviewActivity activity;


    ReviewEditorActionListener(ReviewActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for other actions leaves them to the default editor handling, while true
        // marks Done as consumed.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        this.activity.submitCode();
        return true;
    }
}
