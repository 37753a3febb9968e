/*
 * Login outcome handler for the sync option. After a successful login it locates the device and
 * passes the credentials on. Login failures and server errors hide progress and show an error
 * dialog.
 */
package com.evtavel.wi_share;

class SyncCallback implements LoginListener {
	final OptionsActivity owner;
	
	SyncCallback(OptionsActivity options) {
		owner = options;
	}
	
	@Override
	public void onStart() {
		NetworkUtils.showProgress(owner);
	}
	
	@Override
	public void onSubmit(CharSequence email, CharSequence password) {
		// The progress shown in `onStart` stays up while the location is being found.
		LocationFinder finder = new LocationFinder(owner, new SyncLocationCallback(this, email, password));
		finder.start();
	}
	
	@Override
	public void onFailure() {
		NetworkUtils.hideProgress(owner);
		DialogFactory.loginErrorDialog(owner).show();
	}
	
	@Override
	public void onServerError() {
		NetworkUtils.hideProgress(owner);
		DialogFactory.connectionErrorDialog(owner).show();
	}
}
