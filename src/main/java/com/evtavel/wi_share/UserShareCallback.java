/*
 * Drives sharing a network with one named user for ShareActivity as a LoginListener. onStart shows
 * progress, and onSubmit sends the share request for targetUser with the entered credentials and
 * lets ShareResponseListener handle the reply. Login or server failures hide progress and show the
 * matching error dialog.
 */
package com.evtavel.wi_share;

import java.io.UnsupportedEncodingException;

class UserShareCallback implements LoginListener {
	final ShareActivity activity;
	final String targetUser;

	UserShareCallback(ShareActivity activity, String targetUser) {
		this.activity = activity;
		this.targetUser = targetUser;
	}

	@Override
	public void onStart() {
		NetworkUtils.showProgress(activity);

	}

	@Override
	public void onSubmit(CharSequence email, CharSequence password) {
		try {
			// The recipient is fixed at construction, so each callback serves a single target
			// user.
			new SecureRequestTask().shareWithUser(activity.network.getSsid(), activity.network.getBssid(), targetUser, email, password, new ShareResponseListener(activity), activity.getApplicationContext());
		} catch (UnsupportedEncodingException e) {
			DialogFactory.unexpectedErrorDialog(activity).show();
		}
	}

	@Override
	public void onFailure() {
		// hide the progress dialog
		NetworkUtils.hideProgress(activity);
		// show an error dialog
		DialogFactory.loginErrorDialog(activity).show();
	}

	@Override
	public void onServerError() {
		// hide the progress dialog
		NetworkUtils.hideProgress(activity);
		// show an error dialog
		DialogFactory.connectionErrorDialog(activity).show();
	}
}
