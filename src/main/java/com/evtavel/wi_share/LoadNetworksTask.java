/*
 * Background task that loads the saved current and shared network lists into the application. It
 * then wires up the main screen's scan receiver, auto-connector, traffic counter and traffic
 * reset, and starts a Wi-Fi scan. An exception in either step sends a crash report, and
 * `onPostExecute` then finishes the activity. The progress indicator is hidden whatever the
 * outcome.
 */
package com.evtavel.wi_share;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.util.List;

class LoadNetworksTask extends AsyncTask<Void, Integer, Boolean> {
	final MainScreenActivity activity;
	
	LoadNetworksTask(MainScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			com.a.a.g.a("Loading Networks");
			loadNetworks();
			com.a.a.g.a("Networks Loaded");
			initComponents();
			com.a.a.g.a("Components Started");
		} catch (Exception e) {
			NetworkUtils.sendCrashReport(e, activity);
			return false;
		}
		
		return true;
	}
	
	protected void loadNetworks() {
		List<WifiNetwork> currentNetworks = NetworkPrefs.loadNetworkList(
			"my_networks_current", 
			activity
		);

		List<WifiNetwork> sharedNetworks = NetworkPrefs.loadNetworkList(
			"shared_with_me", 
			activity
		);

		activity.getCustomApplication().setCurrentNetworks(currentNetworks);
		activity.getCustomApplication().setSharedNetworks(sharedNetworks);
		// The application registers as a `NetworkPrefs` listener only after both lists are set on
		// it.
		NetworkPrefs.addListener(activity.getCustomApplication());
	}

	protected void initComponents() {
		activity.wifiReceiver = new WifiScanReceiver(activity);
		activity.autoConnector = new AutoConnector(activity.getCustomApplication());
		activity.trafficCounter = new WifiTrafficCounter(activity, activity.getCustomApplication());
		activity.trafficReset = new TrafficReset(activity.getCustomApplication());
		// `renderPending` is cleared here, and `WifiScanReceiver` sets it to true on each
		// delivered scan result.
		activity.renderPending = false;
		
		// The receiver is registered before `startScan`, so the results broadcast from that scan
		// can reach it.
		activity.registerReceiver(
				activity.wifiReceiver, 
				new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
			);
			
		activity.getCustomApplication().addListener(activity);
		activity.wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		activity.wifiManager.startScan();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// `false` comes only from the catch in `doInBackground`.
		if (!result) {
			activity.finish();
		}
		
		NetworkUtils.hideProgress(activity);
	}
}
