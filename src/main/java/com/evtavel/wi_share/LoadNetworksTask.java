package com.evtavel.wi_share;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.util.List;

/**
 * Loads stored network lists and builds the scanning components in the background. A false result
 * closes the activity.
 */
class LoadNetworksTask extends AsyncTask<Void, Integer, Boolean> {
	final MainScreenActivity activity;
	final MainScreenActivity activity1;
	
	LoadNetworksTask(MainScreenActivity a, MainScreenActivity a1) {
		activity = a;
		activity1 = a1;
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
			// Any exception is reported and turned into a false result, which closes the activity
			// in onPostExecute.
			NetworkUtils.sendCrashReport(e, activity1);
			return false;
		}
		
		return true;
	}
	
	protected void loadNetworks() {
		List<WifiNetwork> nearbyNetworks = NetworkPrefs.loadNetworkList(
			"my_networks_current", 
			activity1
		);

		List<WifiNetwork> mine = NetworkPrefs.loadNetworkList(
			"shared_with_me", 
			activity1
		);

		activity.getCustomApplication().setNearbyNetworks(nearbyNetworks);
		activity.getCustomApplication().setMyNetworks(mine);
		// The application is registered for NetworkPrefs changes only after both lists are set.
		NetworkPrefs.addListener(activity.getCustomApplication());
	}

	protected void initComponents() {
		activity.wifiReceiver = new WifiScanReceiver(activity);
		activity.scanner = new AutoConnector(activity.getCustomApplication());
		activity.scanController = new WifiTrafficCounter(activity1, activity.getCustomApplication());
		activity.connectionMonitor = new TrafficReset(activity.getCustomApplication());
		// Cleared before the receiver is registered. WifiScanReceiver sets it again when results
		// arrive.
		activity.renderPending = false;
		
		activity.registerReceiver(
				activity.wifiReceiver, 
				new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
			);
			
		activity.getCustomApplication().addListener(activity1);
		activity.wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		activity.wifiManager.startScan();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result == false) {
			activity.finish();
		}
		
		// The spinner is hidden in both outcomes, even after finish.
		NetworkUtils.hideProgress(activity.getThis());
	}
}
