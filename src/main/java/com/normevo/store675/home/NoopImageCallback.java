package com.normevo.store675.home;

import com.d.b.m;

/**
 * Callback for the retry load. Both methods are empty, so the retry's outcome is ignored and no
 * further retry follows.
 */
class NoopImageCallback implements m {
	final ImageLoadCallback parentCallback;

	NoopImageCallback(ImageLoadCallback parentCallback) {
		this.parentCallback = parentCallback;
	}

	@Override
	public void a() {
		
	}

	@Override
	public void b() {
		
	}
}
