/*
 * Retry button handler. Online, it hides the error view, shows the full-screen bar and sends
 * requests 2, 3, 18 and 29, all counted in pendingRequests. Offline, it shows the error view with
 * the no-internet text.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

class RetryClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    RetryClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.networkHelper.isConnected()) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.errorView.setVisibility(View.GONE);
            fragment.sendRequest(2, null);
            fragment.sendRequest(3, null);
            // Unlike loadProducts, this sends only the tag and current count, leaves out the last
            // product and does not set isLoadingMore.
            Bundle data = new Bundle();
            data.putString("TAG", fragment.tag);
            data.putInt("SIZE", HomeFragment.products.size());
            fragment.sendRequest(18, data);
            fragment.sendRequest(29, null);
        } else {
            fragment.errorView.setVisibility(View.VISIBLE);
            fragment.errorTextView.setText(fragment.getResources().getString(R.string.check_internet));
        }
    }
}
