/*
 * Timeout check for `LocationFinder`: delivers the best location so far, or re-polls every second.
 */
package com.evtavel.wi_share;

class LocationTimeoutTask implements Runnable {
	final LocationFinder finder;
	
	LocationTimeoutTask(LocationFinder finder) {
		this.finder = finder;
	}
	
	@Override
	public void run() {
		if (finder.bestLocation != null) {
			finder.stopUpdates();
			finder.callback.onLocation(finder.bestLocation);
		} else if (finder.attempts < finder.maxAttempts) {
			finder.attempts++;
			finder.handler.postDelayed(this, 1000L);
		} else {
			finder.stopUpdates();
			finder.callback.onLocationTimeout();
		}
	}
}
