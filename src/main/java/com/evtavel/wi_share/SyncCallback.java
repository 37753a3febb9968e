package com.evtavel.wi_share;

import android.app.Activity;

/**
 * Login stage of sync. Once the credentials are verified, the device is located and the upload
 * follows.
 */
class SyncCallback implements LoginListener {
	final OptionsActivity owner;
	final Activity activity;
	
	SyncCallback(OptionsActivity options, Activity act) {
		owner = options;
		activity = act;
	}
	
	@Override
	public void onStart() {
		// The spinner stays up through location lookup and upload. Each end callback further down
		// the chain hides it.
		NetworkUtils.showProgress(owner.getThis());
	}
	
	@Override
	public void onSubmit(CharSequence email, CharSequence password) {
		LocationFinder finder = new LocationFinder(activity, new SyncLocationCallback(this, email, password));
		finder.start();
	}
	
	@Override
	public void onFailure() {
		NetworkUtils.hideProgress(owner.getThis());
		DialogFactory.loginErrorDialog(owner.getThis()).show();
	}
	
	@Override
	public void onServerError() {
		NetworkUtils.hideProgress(owner.getThis());
		DialogFactory.connectionErrorDialog(owner.getThis()).show();
	}
}
