package com.normevo.store675.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.normevo.store675.R;

import java.io.IOException;

/**
 * Registers for GCM off the main thread; the returned text is only a status for logging.
 */
class GcmRegisterTask extends AsyncTask {

    final SplashActivity owner;

    protected Object doInBackground(Object aobj[]) {
        return registerInBackground((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onRegistrationDone((String) obj);
    }

    public GcmRegisterTask(SplashActivity splashactivity) {
        owner = splashactivity;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String registerInBackground(String aString[]) {
        String s;
        try {
            // The client is created once and kept on the activity for later runs.
            if (owner.gcmClient == null)
                owner.gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(owner.getApplicationContext());
            // A blocking network call; only IOException is caught, so anything else escapes the
            // task.
            owner.gcmRegistrationId = owner.gcmClient.register(owner.getResources().getString(R.string.gcm_id));
            // The registration ID is a credential and is kept out of the log
            Log.d("RegisterActivity", "registerInBackground - regId received");
            s = "Device registered";
            // Reached only when register returned, so a failed attempt leaves the stored ID
            // unchanged.
            owner.appInfo.setRegistrationId(owner.gcmRegistrationId);
        } catch (IOException ioexception) {
            // For message "timeout" this yields "Error :timeout".
            s = (new StringBuilder()).append("Error :").append(ioexception.getMessage()).toString();
            Log.d("RegisterActivity", (new StringBuilder()).append("Error: ").append(s).toString());
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,ioexception, owner.getResources().getString(R.string.app_id), owner.getResources().getString(R.string.api_key),"").execute();
        }
        Log.d("RegisterActivity", (new StringBuilder()).append("AsyncTask completed: ").append(s).toString());
        return s;
    }

    protected void onRegistrationDone(String s) {
        super.onPostExecute(s);
    }
}
