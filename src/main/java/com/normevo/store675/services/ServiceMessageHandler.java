/*
 * Forwards each message the service's Messenger receives to its FeatureFactory, falling back to
 * Handler's default handling when dispatchMessage returns false.
 */
package com.normevo.store675.services;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ServiceMessageHandler extends Handler {

	final ShopifyService service;

	ServiceMessageHandler(ShopifyService service)
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) 
	{

		if (!service.featureFactory.dispatchMessage(msg))
			super.handleMessage(msg);

	}

}
