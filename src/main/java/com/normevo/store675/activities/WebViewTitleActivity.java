/*
 * Shows a single web page with a title bar and a close icon, taking the page and title from the
 * starting intent's "url" and "title" extras. initViews wires the close icon to
 * WebViewCloseListener and configures the WebView, handing its page events to WebViewTitleClient,
 * which receives this activity. progressBar and webView are package-private, so classes in this
 * package that hold the activity can reach them.
 */
package com.normevo.store675.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

public class WebViewTitleActivity extends android.support.v7.app.AppCompatActivity {

    private ImageView closeImageView;
    private TextView titleTextView;
    ProgressBar progressBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_title);

        initViews();
    }

    private void initViews() {
        try {
            closeImageView = (ImageView) findViewById(R.id.webview_close_iv);
            closeImageView.setColorFilter(Color.BLACK);
            closeImageView.setOnClickListener(new WebViewCloseListener(this));
            titleTextView = (TextView) findViewById(R.id.webview_title_name_tv);
            progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
            webView = (WebView) findViewById(R.id.webview_webview);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // An initial scale of 1 percent together with a wide viewport makes the page open
            // fully zoomed out, while pinch zoom stays enabled.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);

            // setDisplayZoomControls exists only from API 11, so on older devices the built-in
            // zoom buttons stay on screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                webView.getSettings().setDisplayZoomControls(false);

            webView.setWebViewClient(new WebViewTitleClient
                    (this));

            // Any exception during setup is reported, and the steps after the failing one are
            // skipped; for example, a missing view means the title is never set.
            String url = getIntent().getStringExtra("url");
            webView.loadUrl(url);
            String title = getIntent().getStringExtra("title");
            titleTextView.setText(title);

        } catch (Exception e) {
            new ErrorReportTask(this, e, this.getResources().getString(R.string.app_id), this.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webview_title, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including those from menu_webview_title, falls through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
