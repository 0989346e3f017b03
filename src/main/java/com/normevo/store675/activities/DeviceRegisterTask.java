/*
 * Registers this device with the backend off the main thread. doInBackground sends the device
 * token and MAC id in a PUT to the stored base URL plus register-device, and onPostExecute parses
 * the JSON reply. The owning SplashActivity supplies the preferences and resources, the app id and
 * API key through featureFactory, and appInfo. The device-registered flag in appInfo is set only
 * when the HTTP status is 200 and the body's error field is 0. A missing base URL or any exception
 * yields a null result, which the post step ignores.
 */
package com.normevo.store675.activities;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normevo.store675.R;

import org.json.JSONObject;

class DeviceRegisterTask extends AsyncTask {

    final SplashActivity owner;
    /**
     * Set by the constructor and placed in the form body.
     */
    private String deviceToken = "";
    private String macId = "";
    /**
     * Holds the response of the last request, which is also returned to the post step.
     */
    private plobalapps.android.baselib.models.ServerResponse result;

    protected Object doInBackground(Object[] params) {
        return registerDevice((String[]) params);
    }

    protected void onPostExecute(Object response) {
        onDeviceRegistered((plobalapps.android.baselib.models.ServerResponse) response);
    }

    public DeviceRegisterTask(SplashActivity owner, String deviceToken, String macId) {
        this.owner = owner;
        this.deviceToken = deviceToken;
        this.macId = macId;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected plobalapps.android.baselib.models.ServerResponse registerDevice(String[] params) {
        try {
            // Read from the BaseUrlPreference file; an empty or absent base_url skips the request,
            // and the method returns null.
            String baseUrl = owner.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
            if (!TextUtils.isEmpty(baseUrl)) {
                // The path is appended directly, so the stored base must end with a slash: a base
                // ending in /api/ gives .../api/register-device.
                String url = baseUrl + "register-device";
                ContentValues headers = new ContentValues();
                headers.put("App-Id", owner.featureFactory.getAppId());
                headers.put("Platform", "ANDROID");
                headers.put("Code-Version", plobalapps.android.baselib.utils.AppInfo.instance.getCodeVersion());
                headers.put("Api-Key", owner.featureFactory.getApiKey());
                // Installs from the store are reported apart from test installs
                String installerPackage = owner.getApplicationContext().getPackageManager().getInstallerPackageName(owner.getApplicationContext().getPackageName());
                // A null installer name falls to the testing source.
                if (installerPackage != null && installerPackage.equals(owner.getApplicationContext().getResources().getString(R.string.installed_from_google)))
                    headers.put("Source", owner.getApplicationContext().getResources().getString(R.string.source_store));
                else
                    headers.put("Source", owner.getApplicationContext().getResources().getString(R.string.source_testing));
                // Sent as a form-encoded PUT with body "device_token=<token>&mac_id=<mac>", and
                // the identity values go in headers.
                result = plobalapps.android.baselib.network.ApiClient.getInstance(owner).request(url, "application/x-www-form-urlencoded", "PUT", "", "device_token=" + deviceToken + "&mac_id=" + macId, headers);
                return result;
            }
        } catch (Exception exception) {
			// After the report, control falls through to return null.
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id), owner.getResources().getString(R.string.api_key),"").execute();
        }
        return null;
    }

    protected void onDeviceRegistered(plobalapps.android.baselib.models.ServerResponse response) {
        super.onPostExecute(response);
        if (response != null) {
            try {
                if (!TextUtils.isEmpty(response.getBody())) {
                    JSONObject json = new JSONObject(response.getBody());
                    // getInt and getString throw when error, message or status is missing, so a
                    // reply lacking any of them is reported instead of counted as a success;
                    // message and status are read only for this check.
                    int errorCode = json.getInt("error");
                    json.getString("message");
                    json.getInt("status");
                    // Both conditions must hold: status 200 with error 1 leaves the flag
                    // unchanged.
                    if (response.getStatusCode() == 200 && errorCode == 0)
                        owner.appInfo.setDeviceRegistered(true);
                }
            } catch (Exception exception) {
				new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id), owner.getResources().getString(R.string.api_key),"").execute();
            }
        }
    }
}
