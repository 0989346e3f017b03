package com.normevo.store675.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads the logo and only stores it; BackgroundBitmapTask is what shows it.
 */
class LogoBitmapTask extends AsyncTask<String, String, Bitmap> {

    final ReviewActivity activity;

    LogoBitmapTask(ReviewActivity activity) {
        this.activity = activity;
    }

    protected Bitmap doInBackground(String... tapUrls) {
        return loadBitmap(tapUrls);
    }

    protected void onPostExecute(Bitmap logoBitmap) {
        applyLogo(logoBitmap);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Bitmap loadBitmap(String... tapUrls) {
        return this.activity.apiClient.downloadBitmap(tapUrls[0]);
    }

    /**
     * A null download keeps any earlier logoBitmap.
     */
    protected void applyLogo(Bitmap result) {
        if (result != null) {
            this.activity.logoBitmap = result;
        }
    }
}
