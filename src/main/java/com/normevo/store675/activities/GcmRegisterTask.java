/*
 * Registers the app with Google Cloud Messaging off the main thread. It creates the owner's
 * gcmClient on first use, stores the registration ID on the owner and in appInfo, and returns a
 * status text that is passed on to the post step.
 */
package com.normevo.store675.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.normevo.store675.R;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask {

    final SplashActivity owner;

    protected Object doInBackground(Object params[]) {
        return registerInBackground((String[]) params);
    }

    protected void onPostExecute(Object result) {
        onRegistrationDone((String) result);
    }

    public GcmRegisterTask(SplashActivity owner) {
        this.owner = owner;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String registerInBackground(String params[]) {
        String status;
        try {
            // The client is kept on the owner, so later runs reuse it.
            if (owner.gcmClient == null)
                owner.gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(owner.getApplicationContext());
            owner.gcmRegistrationId = owner.gcmClient.register(owner.getResources().getString(R.string.gcm_id));
            // The registration ID is a credential and is kept out of the log
            Log.d("RegisterActivity", "registerInBackground - regId received");
            status = "Device registered";
            // Reached only after register returns; an IOException skips this call.
            owner.appInfo.setRegistrationId(owner.gcmRegistrationId);
        } catch (IOException e) {
            // Only IOException is caught; the returned text then starts with "Error :" followed by
            // the exception message.
            status = "Error :" + e.getMessage();
            Log.d("RegisterActivity", "Error: " + status);
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,e, owner.getResources().getString(R.string.app_id), owner.getResources().getString(R.string.api_key),"").execute();
        }
        Log.d("RegisterActivity", "AsyncTask completed: " + status);
        return status;
    }

    protected void onRegistrationDone(String s) {
        super.onPostExecute(s);
    }
}
