/*
 * A callback that ignores both success and failure of the retried load started by
 * ImageLoadCallback, which ends that retry chain.
 */
package com.normevo.store675.home;

import com.squareup.picasso.Callback;

class NoopImageCallback implements Callback {
	final ImageLoadCallback parentCallback;

	NoopImageCallback(ImageLoadCallback parentCallback) {
		this.parentCallback = parentCallback;
	}

	@Override
	public void onSuccess() {
		
	}

	@Override
	public void onError() {
		
	}
}
