/*
 * ServiceConnection for BaseActivity: on connect it wraps the binder in a Messenger and stores it
 * on the owner, then calls onServiceBound with the same arguments.
 */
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

    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.serviceMessenger = new Messenger(service);
        owner.onServiceBound(name, service);
    }

    public void onServiceDisconnected(ComponentName name) {
        // Cleared before the hook runs, so subclasses already see no messenger when told of the
        // loss.
        owner.serviceMessenger = null;
        // The owner unbinds its own stored connection, so after a disconnect it gets no further
        // callbacks through this binding.
        owner.unbindService(owner.serviceConnection);
        owner.onServiceUnbound(name);
    }
}
