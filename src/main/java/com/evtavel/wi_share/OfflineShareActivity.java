/*
 * Connects to a network from the share link that opened this activity. onCreate reads the link
 * from the intent data and shows the EULA with an OfflineShareCallback that holds the link.
 * handleShareLink shows progress, decodes the link into a WifiNetwork and passes it to
 * WifiConnector, with this activity as the ConnectionListener. Every outcome, including an
 * exception while starting, hides the progress indicator and finishes the activity.
 */
package com.evtavel.wi_share;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import static com.evtavel.wi_share.NetworkUtils.decodeBase64;
import static com.evtavel.wi_share.NetworkUtils.hideProgress;
import static com.evtavel.wi_share.NetworkUtils.sendCrashReport;
import static com.evtavel.wi_share.NetworkUtils.showProgress;

public class OfflineShareActivity
	extends OptionsActivity
	implements ConnectionListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_share);
		com.a.a.g.a(this);
		String shareLink = getIntent().getData().toString();
		new EulaDialog(this, new OfflineShareCallback(this, shareLink)).showEula();
	}

	void handleShareLink(String shareLink) {
		// Any exception from setup, decoding or starting the connection hides the progress
		// indicator, sends a crash report and closes the activity.
		try {
			tintProgressBar();
			showProgress(this);
			connectToNetwork(shareLink);
		} catch (Exception e) {
			hideProgress(this);
			sendCrashReport(e, this);
			finish();
		}
	}

	@Override
	public void onSyncOptionClicked(MenuItem item) {
		//do nothing
	}

	@Override
	public void onMyNetworksOptionClicked(MenuItem item) {
		//do nothing
	}

	@Override
	public void onRegisterOptionClicked(MenuItem item) {
		//do nothing
	}

	private void connectToNetwork(String shareLink) {
		// The network data is the last path segment. For a link ending in /connect/ABC, parts ends
		// with ABC, and that segment is Base64-decoded into the WifiNetwork.
		// ShareActivity.shareBySms builds its links this way.
		String[] parts = shareLink.split("/");
		WifiNetwork network = new WifiNetwork(decodeBase64(parts[parts.length - 1]));
		WifiConnector.getInstance()
			.connect(getCustomApplication(), this, network, 10);
	}

	@Override
	public void onConnected(CharSequence ssid, CharSequence bssid) {
		hideProgress(this);
		Toast.makeText(this, getString(R.string.connected_to) + " " + ssid, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onCancelled() {
		hideProgress(this);
		Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onMaxUsersError() {
		hideProgress(this);
		Toast.makeText(this, getString(R.string.max_users_error), Toast.LENGTH_LONG).show();
		finish();
	}
}
