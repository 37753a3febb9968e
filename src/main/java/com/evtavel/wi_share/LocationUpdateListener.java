/*
 * Lets LocationFinder receive fixes from the location manager; only onLocationChanged does work,
 * and provider status, enable and disable events are dropped, so a provider switched off
 * mid-search raises nothing here.
 */
package com.evtavel.wi_share;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each fix from the providers to LocationFinder.updateBestLocation.
 */
class LocationUpdateListener implements LocationListener {
	final LocationFinder finder;

	LocationUpdateListener(LocationFinder finder) {
		this.finder = finder;
	}

	@Override
	public void onLocationChanged(Location location) {
		finder.updateBestLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
