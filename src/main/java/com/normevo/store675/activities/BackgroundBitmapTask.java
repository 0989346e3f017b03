/*
 * Downloads one image in the background through the review screen's ApiClient, then on the main
 * thread switches ReviewActivity from code entry to its waiting state. It applies the logo and
 * background bitmaps held by the activity, dismisses the progress dialog and schedules the
 * redirect. The task reads and writes the activity's fields directly, so the logo appears only if
 * the activity's logoBitmap is already set when this task finishes.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import plobalapps.android.baselib.util.AppConfig;

class BackgroundBitmapTask extends AsyncTask<String, String, Bitmap> {

    final ReviewActivity activity;

    BackgroundBitmapTask(ReviewActivity activity) {
        this.activity = activity;
    }

    protected Bitmap doInBackground(String... urls) {
        return loadBitmap(urls);
    }

    @SuppressLint("NewApi")
    protected void onPostExecute(Bitmap bitmap) {
        updateViews(bitmap);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Bitmap loadBitmap(String... urls) {
        // Only the first URL is used, so execute must be given at least one or urls[0] throws.
        return this.activity.apiClient.downloadBitmap(urls[0]);
    }

    @SuppressLint("NewApi")
    protected void updateViews(Bitmap result) {
        // A failed download (null) keeps whatever background bitmap the activity already had.
        if (result != null) {
            this.activity.backgroundBitmap = result;
        }
        this.activity.codeInput.setVisibility(View.GONE);
        this.activity.submitButton.setVisibility(View.GONE);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        BitmapDrawable drawable;
        if (this.activity.logoBitmap != null) {
            AppConfig.current.setLogoBitmap(this.activity.logoBitmap);
            // The logo is shown only when logoFlag is exactly "1"; any other value hides the view,
            // though the bitmap was still stored in AppConfig above.
            if (this.activity.logoFlag.equals("1")) {
                this.activity.logoImage.setVisibility(View.VISIBLE);
                this.activity.logoImage.setImageBitmap(this.activity.logoBitmap);
            } else {
                this.activity.logoImage.setVisibility(View.GONE);
            }
        }
        if (this.activity.backgroundBitmap != null) {
            drawable = new BitmapDrawable(this.activity.backgroundBitmap);
            this.activity.backgroundLayout.setBackground(drawable);
        }
        this.activity.topBackgroundLayout.setVisibility(View.GONE);
        // Dismisses only when the activity is not destroyed and the dialog exists and is showing.
        if (!(this.activity.isDestroyed() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        // The redirect is scheduled even when both downloads returned null.
        this.activity.scheduleRedirect();
    }
}
