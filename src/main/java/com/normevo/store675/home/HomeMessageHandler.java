/*
 * Runs on the thread of the Looper this Handler was created on. It hands each known reply code to
 * one HomeFragment method, then always calls the base handleMessage.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Routes messages to HomeFragment by their what code. The handler holds the fragment directly, and
 * the lint warning about that is suppressed.
 */
@SuppressLint("HandlerLeak")
class HomeMessageHandler extends Handler {
	/**
	 * Held strongly, so the fragment stays reachable while messages for this handler wait in the
	 * queue.
	 */
	final HomeFragment fragment;

	HomeMessageHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				fragment.handlePopularResponse(msg);
				break;
			case 3:
				fragment.handleCollectionsResponse(msg);
				break;
			case 10:
				fragment.handleRefreshResponse(msg);
				break;
			case 18:
				fragment.handleProductsResponse(msg);
				break;
			case 29:
				fragment.handleConfigResponse(msg);
				break;
			default:
				break;
		}

		// Codes with no case above reach only the base handler.
		super.handleMessage(msg);
	}
}
