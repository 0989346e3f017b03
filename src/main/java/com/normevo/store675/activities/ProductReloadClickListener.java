/*
 * Retries loading from the error screen: it hides the error view, and if the network is connected
 * shows the progress bar and sends request 12, otherwise shows the no-internet error again.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

class ProductReloadClickListener implements View.OnClickListener {
    final ProductActivity activity;


    ProductReloadClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.errorScreenView.setVisibility(View.GONE);
        if (this.activity.networkHelper.isConnected()) {
            this.activity.imageProgressBar.setVisibility(View.VISIBLE);
            // The request needs no parameters, so an empty Bundle is sent.
            this.activity.requestService(12, new Bundle());
            return;
        }
        this.activity.imageProgressBar.setVisibility(View.GONE);
        this.activity.showErrorState(this.activity.getString(R.string.check_internet));
    }
}
