/*
 * Receives scan-result broadcasts and, when Wi-Fi is enabled, hands the latest scan results to the
 * owning AutoConnector, which picks a network and connects to it.
 */
package com.evtavel.wi_share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class ScanResultReceiver extends BroadcastReceiver {

    final AutoConnector owner;

    protected ScanResultReceiver(AutoConnector owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Results are ignored while Wi-Fi is off, so no connection is attempted then.
            if (wm.isWifiEnabled()) {
                owner.autoConnect(wm.getScanResults());
            }
        }
    }
}
