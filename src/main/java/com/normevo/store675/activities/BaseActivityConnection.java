package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Holds the service Messenger for BaseActivity while the service is connected.
 */
class BaseActivityConnection implements ServiceConnection {

    final BaseActivity owner;

    BaseActivityConnection(BaseActivity owner) {
        this.owner = owner;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        owner.serviceMessenger = new Messenger(ibinder);
        owner.onServiceBound(componentname, ibinder);
    }

    public void onServiceDisconnected(ComponentName componentname) {
        // Cleared before the hook runs, so subclasses already see no messenger when told of the
        // loss.
        owner.serviceMessenger = null;
        owner.unbindService(owner.serviceConnection);
        owner.onServiceUnbound(componentname);
    }
}
