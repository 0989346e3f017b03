/*
 * Downloads the logo image in the background via the activity's ApiClient and stores it in
 * ReviewActivity.logoBitmap, where BackgroundBitmapTask later reads it; a null result leaves the
 * previous logo in place.
 */
package com.normevo.store675.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class LogoBitmapTask extends AsyncTask<String, String, Bitmap> {

    final ReviewActivity activity;

    LogoBitmapTask(ReviewActivity activity) {
        this.activity = activity;
    }

    protected Bitmap doInBackground(String... urls) {
        return loadBitmap(urls);
    }

    protected void onPostExecute(Bitmap logoBitmap) {
        applyLogo(logoBitmap);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Bitmap loadBitmap(String... urls) {
        // Only the first URL is used.
        return this.activity.apiClient.downloadBitmap(urls[0]);
    }

    protected void applyLogo(Bitmap result) {
        if (result != null) {
            this.activity.logoBitmap = result;
        }
    }
}
