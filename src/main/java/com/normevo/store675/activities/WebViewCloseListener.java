/*
 * Tapping closes the web view title screen by finishing the owning WebViewTitleActivity.
 */
package com.normevo.store675.activities;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {

    final WebViewTitleActivity owner;

    WebViewCloseListener(WebViewTitleActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.finish();
    }
}
