/*
 * Wi-Fi prompt handler: activating turns Wi-Fi on before scanning, while cancelling scans with
 * Wi-Fi left as it is.
 */
package com.evtavel.wi_share;

import android.net.wifi.WifiManager;

class WifiPromptListener implements WifiDialogListener {
	final WifiManager wifiManager;
	final MainScreenActivity activity;
	
	WifiPromptListener(MainScreenActivity act, WifiManager man) {
		activity = act;
		wifiManager = man;
	}
	
	@Override
	public void onCancel() {
		activity.startWifiScan();
	}
	
	@Override
	public void onActivate() {
		wifiManager.setWifiEnabled(true);
		activity.startWifiScan();
	}
}
