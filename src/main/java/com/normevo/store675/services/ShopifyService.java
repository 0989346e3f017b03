/*
 * A bound service whose binder is a Messenger: clients send Messages, which ServiceMessageHandler
 * passes to the FeatureFactory obtained in onCreate.
 */
package com.normevo.store675.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.normevo.store675.features.FeatureFactory;

public class ShopifyService  extends Service{

	FeatureFactory featureFactory = null;
	Messenger messenger = null;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		messenger = new Messenger(new ServiceMessageHandler(this));
		// The handler reads featureFactory only when a message arrives, which happens after
		// binding and therefore after onCreate.
		featureFactory = FeatureFactory.getInstance(this);

	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// START_STICKY asks the system to recreate the service after it is killed, calling this
		// with a null intent, which is ignored.
		return START_STICKY;
	}


	@Override
	public IBinder onBind(Intent intent) 
	{
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() 
	{
	    super.onDestroy();

	}
}
