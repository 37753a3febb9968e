/*
 * Reacts to the login dialog's events for AddNetworkActivity. onStart shows the progress overlay.
 * onSubmit sends the add-connection request, and SaveNetworkCallback handles the reply. The
 * failure callbacks hide the overlay and show an error dialog.
 */
package com.evtavel.wi_share;

import java.io.UnsupportedEncodingException;

/**
 * Handles the login dialog actions
 */
class AddNetworkCallback implements LoginListener{
	
	final AddNetworkActivity activity;
	
	AddNetworkCallback(AddNetworkActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSubmit(CharSequence email, CharSequence password) {
		try{
			new SecureRequestTask().addConnection(activity.networkModel, email, password,
					new SaveNetworkCallback(activity), activity.getApplicationContext());
		}catch(UnsupportedEncodingException e){
			// No request was sent, so the overlay must be hidden here; otherwise the window would
			// stay untouchable.
			NetworkUtils.hideProgress(activity);
			activity.showError(activity.getString(R.string.try_again_error));
		}
	}
	
	@Override
	public void onFailure() {
		NetworkUtils.hideProgress(activity);
		DialogFactory.loginErrorDialog(activity).show();
	}
	
	@Override
	public void onServerError() {
		NetworkUtils.hideProgress(activity);
		DialogFactory.connectionErrorDialog(activity).show();
	}
	
	@Override
	public void onStart() {
		NetworkUtils.showProgress(activity);
	}

}
