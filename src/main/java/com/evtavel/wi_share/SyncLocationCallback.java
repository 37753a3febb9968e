/*
 * Holds the verified credentials while a location is found. With a location it starts
 * `SyncManager`, whose result goes to `SyncUploadCallback`. On timeout it hides progress and shows
 * the location error dialog.
 */
package com.evtavel.wi_share;

import android.location.Location;

class SyncLocationCallback implements LocationResultListener {
	final SyncCallback parent;
	final CharSequence email;
	final CharSequence password;
	
	SyncLocationCallback(SyncCallback parent, CharSequence email, CharSequence password) {
		this.parent = parent;
		this.email = email;
		this.password = password;
	}
		
	@Override
	public void onLocation(Location location) {
		SyncManager syncer = new SyncManager(parent.owner.getApplicationContext(), new SyncUploadCallback(this));
		syncer.sync(location, email, password);
	}
	
	@Override
	public void onLocationTimeout() {
		NetworkUtils.hideProgress(parent.owner);
		DialogFactory.locationErrorDialog(parent.owner).show();
	}
}
