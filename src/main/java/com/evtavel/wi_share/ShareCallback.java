/*
 * Drives the share-with-everyone flow for ShareActivity as a LoginListener. onStart shows
 * progress, and onSubmit sends the share request with the entered credentials and hands the reply
 * to ShareResponseListener. Login or server failures hide progress and show the matching error
 * dialog.
 */
package com.evtavel.wi_share;

import java.io.UnsupportedEncodingException;

class ShareCallback implements LoginListener {
	final ShareActivity activity;

	ShareCallback(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		NetworkUtils.showProgress(activity);
	}

	@Override
	public void onSubmit(CharSequence email, CharSequence password) {
		try {
			// ShareResponseListener hides the progress indicator once the reply is handled.
			new SecureRequestTask().shareWithEveryone(activity.network.getSsid(), activity.network.getBssid(), email, password, new ShareResponseListener(activity), activity.getApplicationContext());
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
