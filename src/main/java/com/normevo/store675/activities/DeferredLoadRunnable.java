/*
 * Runnable whose only work is calling requestSearchResults on the search activity, so that request
 * can be scheduled as a task.
 */
package com.normevo.store675.activities;

class DeferredLoadRunnable implements Runnable {

	final SearchProductActivity activity;
	
	DeferredLoadRunnable(SearchProductActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.requestSearchResults();
	}
	
}
