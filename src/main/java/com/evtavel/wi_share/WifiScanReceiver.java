/*
 * Receives scan-result broadcasts for the main screen.
 */
package com.evtavel.wi_share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiScanReceiver extends BroadcastReceiver {
	final MainScreenActivity activity;
	
	WifiScanReceiver(MainScreenActivity act) {
		activity = act;
	}
	
	@Override
	public void onReceive(Context c, Intent intent) {
		// Only while Wi-Fi is enabled does it mark a render as pending and pass the latest scan
		// results to the activity.
		if (activity.wifiManager.isWifiEnabled()) {
			activity.renderPending = true;
			activity.setScanResults(activity.wifiManager.getScanResults());
		}
	}
}
