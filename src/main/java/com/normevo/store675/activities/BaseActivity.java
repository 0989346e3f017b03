/*
 * Gives activities a shared base that fetches the AppHelper and NetworkHelper instances on
 * creation, then starts and binds ShopifyService so subclasses can exchange Messenger messages
 * with it. BaseActivityConnection receives the bind callbacks and forwards them to the
 * onServiceBound and onServiceUnbound hooks. sendToService packs a what code, a Bundle and a reply
 * Messenger into one Message for the service. The service is bound in onCreate and unbound in
 * onDestroy, so the two calls are paired over the activity's life.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.normevo.store675.R;
import com.normevo.store675.services.ShopifyService;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    protected plobalapps.android.baselib.helpers.AppHelper helper;
    protected plobalapps.android.baselib.network.NetworkHelper networkHelper;
    /**
     * Starts as null; sendToService sends through it, so it must be assigned before any message
     * can reach the service.
     */
    Messenger serviceMessenger = null;
    /**
     * Becomes non-null on the first bind; bindShopifyService checks it so that later calls neither
     * restart nor rebind the service, and onDestroy passes it to unbindService.
     */
    ServiceConnection serviceConnection = null;

    private void bindShopifyService() {
        try {
            if (serviceConnection == null) {
                // startService is what creates the service, because the bind below passes flags 0,
                // without BIND_AUTO_CREATE, and so would not create it by itself.
                startService(new Intent(this, ShopifyService.class));
                serviceConnection = new BaseActivityConnection(this);
                bindService(new Intent(this, ShopifyService.class), serviceConnection, 0);
            }
        } catch (Exception exception) {
			// Any exception while starting or binding is handed to a new ErrorReportTask, along
			// with the app_id and api_key resources and the simple class name.
			new plobalapps.android.baselib.utils.ErrorReportTask(this,exception, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName());
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        helper = plobalapps.android.baselib.helpers.AppHelper.getInstance(this);
        networkHelper = plobalapps.android.baselib.network.NetworkHelper.getInstance(this);
        // Binding runs last, after helper and networkHelper are set.
        bindShopifyService();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate through the same connection object.
        unbindService(serviceConnection);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Hooks for subclasses, called by BaseActivityConnection; empty by default.
     */
    protected void onServiceBound(ComponentName name, IBinder service) {
    }

    protected void onServiceUnbound(ComponentName name) {
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * what becomes the message's what code and replies go to replyTo. serviceMessenger is set only
     * once the connection reports the service connected.
     */
    public void sendToService(int what, Bundle bundle, Messenger replyTo) {
        // The only guard is that a connection object exists; any exception while building or
        // sending the message is caught and handed to ErrorReportTask instead of reaching the
        // caller.
        if (serviceConnection != null) {
            try {
                Message message = new Message();
                message.what = what;
                message.setData(bundle);
                message.replyTo = replyTo;
                serviceMessenger.send(message);
            } catch (Exception exception) {
				new plobalapps.android.baselib.utils.ErrorReportTask(this,exception, getResources().getString(R.string.app_id),
						getResources().getString(R.string.api_key), getClass().getSimpleName());
            }
        }
    }

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
