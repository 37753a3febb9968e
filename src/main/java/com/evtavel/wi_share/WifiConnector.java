package com.evtavel.wi_share;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.common.log.Logger;

import java.util.List;

/**
 * Single shared instance. The Handler is created with it and binds to the Looper of the calling
 * thread, so the first getInstance() call must come from a thread that has one.
 */
public class WifiConnector {

	private WifiConnector() {
	}

	private static WifiConnector instance;

	public static WifiConnector getInstance() {
		if (instance == null) {
			instance = new WifiConnector();
		}
		return instance;
	}

	ConnectionListener listener;

	final Handler handler = new Handler();

	Runnable timeoutTask;

	public void connect(CustomApplication application, ConnectionListener listener,
			WifiNetwork network, int timeout) {
		// Returns without calling the listener, so the caller gets no callback for a network over
		// its limit.
		if (isOverLimit(network)) {
			return;
		}
		// Holds the ConnectionListener that is needed for callback.
		this.listener = listener;

		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + network.getSsid() + "\"";

		String secMode = getSecurityType(network.getSecurity().toString());

		Logger.log("Connecting to a" + secMode + " Network");

		if (secMode.equals("PSK") || secMode.equals("EAP")) {
			config.preSharedKey = "\"" + network.getPassword() + "\"";
		} else if (secMode.equals("WEP")) {
			config.wepKeys[0] = "\"" + network.getPassword() + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}

		WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
		// Remove any existing saved config for the ssid:
		removeSavedNetwork(wifiManager, network.getSsid());

		// Add connectednetwork config to the Wifi Manager:
		int netId = wifiManager.addNetwork(config);
		// disconnect
		wifiManager.disconnect();

		// Register a Broadcast Receiver so we get connectivity change notifications:
		final IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		final WifiConnectReceiver receiver = new WifiConnectReceiver(this);
		application.registerReceiver(receiver, filter);

		scheduleTimeout(application, receiver, timeout);

		// Try to establish the connection
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();

		// The bandwidth limit is applied only to networks that are not in the current list.
		try {
			if (!containsNetwork(network, application)) {
				applyLimit(network, application);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A maxTraffic of 0 means no limit. Traffic must be strictly greater than the cap to block.
	 */
	private boolean isOverLimit(WifiNetwork network) {
		ShareLimits share = network.getShare();
		return (share != null && network.getTraffic() > share.getMaxTraffic() && share
				.getMaxTraffic().longValue() != 0);
	}

	private boolean containsNetwork(WifiNetwork network, CustomApplication application) {
		for (WifiNetwork savedNetwork : application.getCurrentNetworks()) {
			if (savedNetwork.equals(network)) {
				return true;
			}
		}
		return false;
	}

	private void applyLimit(WifiNetwork network, CustomApplication application) {
		ShareLimits share = network.getShare();

		if (share != null
				&& (share.getMaxBandwidth().intValue() != 0)) {
			setLimit(share.getMaxBandwidth().intValue(), application);
		}
	}

	private void setLimit(int maxSpeed, CustomApplication application) {
		application.setLimit(maxSpeed);
	}

	/**
	 * Releases the application's resources and disconnects from the current Wifi network.
	 */
	public void disconnect(CustomApplication application) {
		release(application);
		// disable any Wifi Entity
		((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).disconnect();
	}

	public void release(CustomApplication application) {
		application.shutdown();
	}

	private void scheduleTimeout(Context context, WifiConnectReceiver receiver, int timeoutSeconds) {
		// Schedule a timeout if no connection was established
		timeoutTask = new ConnectTimeoutTask(this, context, receiver);
		// The timeout is given in seconds and posted in milliseconds.
		handler.postDelayed(timeoutTask, timeoutSeconds * 1000);
	}

	CharSequence connectedSsid;
	CharSequence connectedBssid;

	/**
	 * Removes any saved instance of a connection entity with the given SSID.
	 * 
	 * @param manager
	 *            The WiFiManager to use for the removal
	 * @param ssid
	 *            The SSID of the Wifi entity to remove
	 */
	public void removeSavedNetwork(WifiManager manager, CharSequence ssid) {
		List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
		if (configurations != null) {
			for (WifiConfiguration config : configurations) {
				if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
					// Disconnects before each removal of a matching configuration.
					manager.disconnect();
					manager.removeNetwork(config.networkId);
				}
			}
		}

	}

	/**
	 * Determine what kind of security a network has from it's capabilities string.
	 * 
	 * @param cap
	 *            the capabilities string
	 * @return "WEP", "PSK", "EAP" or "OPEN"
	 */
	public static String getSecurityType(String cap) {

		// The first match wins in this order, so a string holding both WEP and PSK reports WEP.
		// For example, "[WPA2-PSK-CCMP][ESS]" gives "PSK".
		String[] types = { "WEP", "PSK", "EAP" };
		for (String type : types) {
			if (cap.contains(type)) {
				return type;
			}
		}
		return "OPEN";

	}


	/**
	 * Strips quotes only when both ends are quoted. For example, "\"Home\"" becomes "Home".
	 */
	public static String stripQuotes(String string) {
		if (string.startsWith("\"") && string.endsWith("\"")) {
			return string.substring(1, string.length() - 1);
		}
		return string;
	}
}
