package com.evtavel.wi_share;

import android.location.Location;

/**
 * Receives the outcome of a LocationFinder search.
 */
public interface LocationResultListener {
		
	/**
	 * Called when location has been established
	 */
	public void onLocation(Location location);
		
	/**
	 * Called when no location could be established
	 */
	public void onLocationTimeout();
}
