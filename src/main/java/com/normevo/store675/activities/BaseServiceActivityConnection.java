/*
 * Links a BaseServiceActivity to its bound service: connecting gives the owner a Messenger over
 * the binder, and disconnecting drops it and unbinds, each then calling the owner's hook.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class BaseServiceActivityConnection implements ServiceConnection {

    /**
     * The owner's serviceMessenger and serviceConnection fields are read and written directly
     * here.
     */
    final BaseServiceActivity owner;

    BaseServiceActivityConnection(BaseServiceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The messenger is stored before onServiceBound so the callback can send at once.
        owner.serviceMessenger = new Messenger(service);
        owner.onServiceBound(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared first so nothing is sent on a dead binder, then the owner unbinds and is
        // notified.
        owner.serviceMessenger = null;
        owner.unbindService(owner.serviceConnection);
        owner.onServiceUnbound(name);
    }
}
