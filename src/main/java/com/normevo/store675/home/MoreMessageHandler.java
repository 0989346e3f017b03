/*
 * Receives MoreFragment's replies and calls the fragment method matching the code. Unlike
 * HomeMessageHandler, it never calls the base handleMessage.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Routes replies to MoreFragment by msg.what. Codes other than 8, 11, 23, 34 and 38 are dropped
 * without effect.
 */
@SuppressLint("HandlerLeak")
class MoreMessageHandler extends Handler {
	final MoreFragment host;
	MoreMessageHandler(MoreFragment host) {
		this.host = host;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:
			host.handleConfigResponse(msg);
			break;
		case 11:
			host.handleInfoResponse(msg);
			break;
		case 23:
			host.handleLoginResponse(msg);
			break;
		case 34:
			// Code 34 replies carry the more tab settings and go to applyConfigMessage rather than
			// to a handle method.
			host.applyConfigMessage(msg);
			break;
		case 38:
			host.handleMoreResponse(msg);
			break;
		default:
			break;
		}
	}
}
