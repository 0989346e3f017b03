/*
 * Sends the typed code when the submit button is tapped, through the same submitCode used by the
 * keyboard's Done action.
 */
package com.normevo.store675.activities;

import android.view.View;

class ReviewSubmitClickListener implements View.OnClickListener {
    final ReviewActivity activity;

    ReviewSubmitClickListener(ReviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitCode();
    }
}
