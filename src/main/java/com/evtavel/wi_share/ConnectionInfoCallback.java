/*
 * Turns the three outcomes a ConnectionListener can report into dialogs on ConnectionInfoActivity.
 * Every handler hides the progress indicator first, so it never stays visible behind the dialog.
 */
package com.evtavel.wi_share;

import static com.evtavel.wi_share.DialogFactory.createDialog;
import static com.evtavel.wi_share.DialogFactory.maxUsersErrorDialog;
import static com.evtavel.wi_share.NetworkUtils.hideProgress;

class ConnectionInfoCallback
	implements ConnectionListener {
	final ConnectionInfoActivity activity;

	ConnectionInfoCallback(ConnectionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected(CharSequence resultSsid, CharSequence bssid) {
		hideProgress(activity);
		// The success message is connected_to, a space, the SSID and a period; for a network named
		// Home it ends with "Home.".
		createDialog(activity.getString(R.string.title_success),
			activity.getString(R.string.connected_to) + " " + resultSsid + ".", activity).show();
	}

	@Override
	public void onCancelled() {
		hideProgress(activity);
		createDialog(activity.getString(R.string.title_error),
			activity.getString(R.string.connect_error), activity).show();
	}

	@Override
	public void onMaxUsersError() {
		hideProgress(activity);
		maxUsersErrorDialog(activity).show();
	}
}
