/*
 * Shows nearby secured Wi-Fi networks from a scan, marks each as owned, shared with the user or
 * neither, and opens ConnectionInfoActivity when one is tapped. onCreate re-enables saved networks
 * and shows the EULA with a StartupListener. ensureWifiAndScan either scans or asks for Wi-Fi to
 * be turned on. startWifiScan shows progress and runs LoadNetworksTask, and setScanResults stores
 * the results. The resumed flag gates drawing, so results that arrive while paused are drawn in
 * onResume when renderPending is set. onDone reloads after the network lists change.
 */
package com.evtavel.wi_share;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import static com.evtavel.wi_share.DialogFactory.wifiDisabledDialog;
import static com.evtavel.wi_share.NetworkUtils.showProgress;

public class MainScreenActivity
	extends OptionsActivity
	implements DoneCallback {
	protected List<ScanResult> scanResults;
	AutoConnector autoConnector;
	WifiManager wifiManager;
	WifiScanReceiver wifiReceiver;
	WifiTrafficCounter trafficCounter;
	TrafficReset trafficReset;
	private boolean resumed;
	boolean renderPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);
		com.a.a.g.a(this);
		enableSavedNetworks();
		setTitle(R.string.title_activity_main_screen);
		new EulaDialog(this, new StartupListener(this)).showEula();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that setScanResults and onDone skip view work while the activity is not in
		// the foreground.
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Draws results that were held back while paused; renderConnections clears the flag again.
		if (renderPending)
			renderConnections();
	}

	@Override
	protected void onDestroy() {
		// Teardown stops at the first step that throws, for example when a field was never
		// assigned; the empty catch ignores it so super.onDestroy still runs.
		try {
			unregisterReceiver(wifiReceiver);
			autoConnector.stop();
			trafficCounter.stop();
			trafficReset.cancel();
			getCustomApplication().removeListener(this);
			NetworkPrefs.removeListener(getCustomApplication());
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	final void enableSavedNetworks() {
		//re-enables all saved networks
		if (NetworkPrefs.getEulaVersion(this) == 4) {
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
			// getConfiguredNetworks can return null, for example while Wi-Fi is off, and then the
			// loop is skipped.
			if (wifiList != null)
				for (WifiConfiguration config : wifiList) {
					wifiManager.enableNetwork(config.networkId, false);
				}
		}
	}

	final void ensureWifiAndScan()
	{
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// When Wi-Fi is off, no scan starts here; the dialog's WifiPromptListener receives the
		// WifiManager and handles the answer.
		if (wifiManager.isWifiEnabled())
			startWifiScan();
		else
			wifiDisabledDialog(this, new WifiPromptListener(this, wifiManager)).show();
	}

	final void startWifiScan()
	{
		showProgress(this);
		new LoadNetworksTask(this).execute();
	}

	public void onConnectionClick(View view) {
		com.a.a.g.a("Network Clicked on MainScreen");
		// The tag is the scanResults position set by createConnectionRow, so the lookup finds the
		// same ScanResult that was drawn in that row.
		int i = (Integer) view.getTag();
		ScanResult result = scanResults.get(i);
		Intent showConnectionInfo = new Intent(this, ConnectionInfoActivity.class);
		showConnectionInfo.putExtra("network", result);
		startActivity(showConnectionInfo);
	}

	protected void setScanResults(List<ScanResult> results) {
		scanResults = results;
		if (resumed) {
			com.a.a.g.a("Displaying ScanResults");
			renderConnections();
		}
	}

	final void renderConnections() {
		// Cleared first so that a later onResume does not draw the same results a second time.
		renderPending = false;
		LinearLayout container = (LinearLayout) findViewById(R.id.connectionContainer);
		// Old rows are removed so that repeated renders never stack duplicate rows.
		container.removeAllViews();
		if (scanResults != null) {
			for (ScanResult result : scanResults) {
				// Networks with an empty SSID and networks whose security type is OPEN are
				// skipped. The tag still holds the index in the full scanResults list, so skipped
				// entries do not shift the indexes that clicks look up.
				if (!result.SSID.equals("") && !WifiConnector.getSecurityType(result.capabilities).equals("OPEN")) {
					LinearLayout row = createConnectionRow(scanResults.indexOf(result), container);
					// Ownership wins over sharing: a network found in both getCurrentNetworks and
					// getSharedNetworks gets the person icon, and one found in neither gets the
					// block icon.
					ImageView typeImage = isOwnedByMe(result) ?
						createIconView(R.drawable.ic_person_black_24dp, row) : isSharedWithMe(result) ?
						createIconView(R.drawable.ic_share_black_24dp, row) : createIconView(
								R.drawable.ic_block_black_24dp, row);
					TextView ssidText = createSsidView(result.SSID, row);
					addConnectionRow(container, row, typeImage, ssidText);
				}
			}
		}
	}

	private boolean isSharedWithMe(ScanResult result) {
		return NetworkUtils.containsNetwork(result, getCustomApplication().getSharedNetworks());
	}

	private boolean isOwnedByMe(ScanResult result) {
		return NetworkUtils.containsNetwork(result, getCustomApplication().getCurrentNetworks());
	}

	private void addConnectionRow(ViewGroup container, LinearLayout row, ImageView typeImage, TextView ssidText) {
		row.addView(typeImage);
		row.addView(ssidText);
		container.addView(row);
	}

	private LinearLayout createConnectionRow(int index, LinearLayout container) {
		// Inflating with the parent and attachToRoot false applies the container's layout params
		// without adding the view; addConnectionRow adds it later.
		LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.main_screen_connection, container, false);
		row.setTag(index);
		return row;
	}

	private ImageView createIconView(int resourceId, LinearLayout row) {
		ImageView typeImage = (ImageView) getLayoutInflater()
			.inflate(R.layout.main_screen_connection_image, row, false);
		typeImage.setImageResource(resourceId);
		return typeImage;
	}

	private TextView createSsidView(String ssid, LinearLayout row) {
		TextView ssidText = (TextView) getLayoutInflater().inflate(R.layout.main_screen_connection_text, row, false);
		ssidText.setText(ssid);
		return ssidText;
	}

	@Override
	public void onDone() {
		com.a.a.g.a("Networks Changed");
		// Reloads only while resumed. runOnUiThread makes ReloadTask touch views on the UI thread,
		// whatever thread calls onDone.
		if (resumed)
			runOnUiThread(new ReloadTask(this));
	}
}
