/*
 * Bridges a location lookup to AddNetworkActivity: a fix hides progress, stores the location and
 * starts the add, while a timeout shows a location error.
 */
package com.evtavel.wi_share;

import android.location.Location;

class AddNetworkLocationCallback implements LocationResultListener {
	final AddNetworkActivity activity;

	AddNetworkLocationCallback(AddNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocation(Location location) {
		com.a.a.g.a("Saving the Network");
		NetworkUtils.hideProgress(activity);
		// Stored first, so the location is set before addNetworkAsync starts.
		activity.updateLocation(location);
		activity.addNetworkAsync();
	}

	@Override
	public void onLocationTimeout() {
		activity.showError(activity.getString(R.string.location_error));
		NetworkUtils.hideProgress(activity);
	}
}
