package com.normevo.store675.activities;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normevo.store675.R;

import org.json.JSONObject;

/**
 * Registers the device token and MAC id with the server, then marks the device registered on a
 * good reply.
 */
class DeviceRegisterTask extends AsyncTask {

    final SplashActivity owner;
    private String deviceToken = "";
    private String macId = "";
    private plobalapps.android.baselib.models.ServerResponse result;

    protected Object doInBackground(Object aobj[]) {
        return registerDevice((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onDeviceRegistered((plobalapps.android.baselib.models.ServerResponse) obj);
    }

    public DeviceRegisterTask(SplashActivity splashactivity, String s, String s1) {
        owner = splashactivity;
        deviceToken = s;
        macId = s1;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected plobalapps.android.baselib.models.ServerResponse registerDevice(String aString[]) {
        try {
            // The base URL comes from private preferences; when it is empty no request is made and
            // null is returned.
            String s = owner.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
            if (!TextUtils.isEmpty(s)) {
                // The base must end with "/": "base/" gives "base/register-device".
                String s1 = s + "register-device";
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("App-Id", owner.featureFactory.getAppId().toString());
                contentvalues.put("Platform", "ANDROID");
                contentvalues.put("Code-Version", plobalapps.android.baselib.utils.AppInfo.instance.getCodeVersion());
                contentvalues.put("Api-Key", owner.featureFactory.getApiKey().toString());
                // Installs from the store are reported apart from test installs
                String s2 = owner.getApplicationContext().getPackageManager().getInstallerPackageName(owner.getApplicationContext().getPackageName());
                // A null installer name, as for sideloaded installs, takes the testing source.
                if (s2 != null && s2.equals(owner.getApplicationContext().getResources().getString(R.string.installed_from_google)))
                    contentvalues.put("Source", owner.getApplicationContext().getResources().getString(R.string.source_store));
                else
                    contentvalues.put("Source", owner.getApplicationContext().getResources().getString(R.string.source_testing));
                // Sent as a form-encoded PUT with body "device_token=<token>&mac_id=<mac>", and
                // the identity values go in contentvalues.
                result = plobalapps.android.baselib.network.ApiClient.getInstance(owner).request(s1, "application/x-www-form-urlencoded", "PUT", "", (new StringBuilder()).append("device_token=").append(deviceToken).append("&mac_id=").append(macId).toString(), contentvalues);
                return result;
            }
        } catch (Exception exception) {
			// Any failure is reported and null is returned, which onDeviceRegistered ignores.
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id), owner.getResources().getString(R.string.api_key),"").execute();
        }
        return null;
    }

    protected void onDeviceRegistered(plobalapps.android.baselib.models.ServerResponse n1) {
        super.onPostExecute(n1);
        if (n1 != null) {
            try {
                if (!TextUtils.isEmpty(n1.getBody())) {
                    JSONObject jsonobject = new JSONObject(n1.getBody());
                    // getInt throws when "error" is missing, so such a reply is reported and the
                    // device stays unregistered.
                    int i = jsonobject.getInt("error");
                    jsonobject.getString("message");
                    jsonobject.getInt("status");
                    // Registered only when both the HTTP status is 200 and error is 0.
                    if (n1.getStatusCode() == 200 && i == 0)
                        owner.appInfo.setDeviceRegistered(true);
                }
            } catch (Exception exception) {
				new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id), owner.getResources().getString(R.string.api_key),"").execute();
            }
        }
    }
}
