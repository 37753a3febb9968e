/*
 * Login outcome handler for saving an edited network. Progress is shown when login starts. On
 * success the edited model is sent to the server through `SecureRequestTask`, with
 * `SaveResponseHandler` handling the reply. Login failures and server errors hide progress and
 * show the matching error dialog.
 */
package com.evtavel.wi_share;

import android.support.v7.widget.SwitchCompat;

import java.io.UnsupportedEncodingException;

/**
 * Listener Object called by EditNetworkActivity to attempt
 * to save the network changes.
 */
class NetworkSaveCallback implements LoginListener {
	final EditNetworkActivity activity;
	
	NetworkSaveCallback(EditNetworkActivity act) {
		activity = act;
	}
	
	@Override
	public void onStart() {
		NetworkUtils.showProgress(activity);
	}
	
	@Override
	public void onSubmit(CharSequence email, CharSequence password) {
		try {
			SwitchCompat shareEnabled = (SwitchCompat) activity.findViewById(R.id.sharing_enabled_switch);
			
			// With sharing switched off, the model's share settings are cleared before the upload,
			// so none are sent.
			if (!shareEnabled.isChecked()) {
				activity.networkModel.setShare(null);
			}
			
			SaveResponseHandler handler = new SaveResponseHandler(activity);
			
			SecureRequestTask task = new SecureRequestTask();
			task.updateConnection(
					activity.networkModel, 
					email, 
					password, 
					handler,
					activity.getApplicationContext()
			);
		} catch (UnsupportedEncodingException ex) {
			// An encoding failure while building the request ends the save: progress is hidden and
			// a generic error dialog is shown.
			NetworkUtils.hideProgress(activity);
			DialogFactory.unexpectedErrorDialog(activity).show();
		}
	}
	
	/**
	 * Called when email / password is invalid
	 */
	@Override
	public void onFailure() {
		NetworkUtils.hideProgress(activity);
		DialogFactory.loginErrorDialog(activity).show();
	}
	
	/**
	 * Called when cannot connect to the server
	 */
	@Override
	public void onServerError() {
		NetworkUtils.hideProgress(activity);
		DialogFactory.connectionErrorDialog(activity).show();
	}
}
