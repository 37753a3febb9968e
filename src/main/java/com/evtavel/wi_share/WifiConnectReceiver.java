/*
 * Waits, for a WifiConnector, for a network-state broadcast that reports a connection. It then
 * records the connected SSID and BSSID on that owner and reports them to the server through
 * SecureRequestTask.connect, whose response goes to a JsonResponseHandler for the owner.
 */
package com.evtavel.wi_share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.UnsupportedEncodingException;

public class WifiConnectReceiver
	extends BroadcastReceiver {
	final WifiConnector owner;

	protected WifiConnectReceiver(WifiConnector owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		// Broadcasts without network info, or without a finished connection, are ignored, and the
		// receiver stays registered.
		if (info != null && info.isConnected()) {
			// Unregistering first makes the receiver act on one connection only; later broadcasts
			// are not delivered to it.
			c.unregisterReceiver(this);
			WifiManager wifiMgr = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			// getSSID returns the name in double quotes when it is valid UTF-8, so stripQuotes is
			// applied before storing.
			owner.connectedSsid = WifiConnector.stripQuotes(wifiInfo.getSSID());
			owner.connectedBssid = wifiInfo.getBSSID();
			// If the request cannot be encoded, the catch cancels the owner's timeout task and
			// reports onConnected directly, without the server call.
			try {
				new SecureRequestTask().connect(
					owner.connectedSsid, owner.connectedBssid,
					new JsonResponseHandler(owner), c);
			} catch (UnsupportedEncodingException e) {
				//failed to encode the request
				owner.handler.removeCallbacks(owner.timeoutTask);
				owner.listener.onConnected(owner.connectedSsid, owner.connectedBssid);
			}
		}
	}
}
