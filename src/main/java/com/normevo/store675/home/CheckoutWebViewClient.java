/*
 * Watches navigation in the checkout WebView. A URL that matches the fragment's callback list ends
 * checkout: the activity is finished and ThankYouActivity opens with the URL, payment amount and
 * order id. tel: and mailto: links are passed to external apps. When a page finishes loading, the
 * progress bar is swapped for the WebView.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevo.store675.R;
import com.normevo.store675.activities.ThankYouActivity;

class CheckoutWebViewClient extends WebViewClient {

    final CheckoutWebViewFragment fragment;

    CheckoutWebViewClient(CheckoutWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        // Stays false for the callback URL and for ordinary links, so the WebView still loads them
        // itself. It is true only for tel: and mailto:, which are handed off as intents.
        boolean result = false;
        if (CheckoutWebViewFragment.isCallbackUrl(fragment, urlString)) {
            Intent intent = new Intent(fragment.activity, ThankYouActivity.class);
            intent.putExtra("url", urlString);
            intent.putExtra("payment_amount", fragment.paymentAmount);
            intent.putExtra("orderId", fragment.orderId);
            fragment.activity.finish();
            fragment.startActivity(intent);
            fragment.activity.overridePendingTransition(R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
        } else if (urlString.startsWith("tel:")) {
            result = true;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
            fragment.startActivity(intent);
            fragment.activity.overridePendingTransition(R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
        } else if (urlString.startsWith("mailto:")) {
            result = true;
            Intent mailIntent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri
                    .parse(urlString);
            mailIntent.setData(data);
            fragment.startActivity(mailIntent);
            fragment.activity.overridePendingTransition(R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
        }
        return result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs after every finished page, including later navigations within checkout.
        fragment.progressBar.setVisibility(View.GONE);
        fragment.webView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onReceivedSslError(final WebView view,
                                   final SslErrorHandler handler, SslError error) {
        // Certificate errors get the default WebViewClient handling.
        super.onReceivedSslError(view, handler, error);
    }
}
