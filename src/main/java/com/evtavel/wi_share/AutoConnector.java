package com.evtavel.wi_share;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.common.log.Logger;

import java.util.List;

public class AutoConnector {

    CustomApplication application;

    private ScanResultReceiver scanReceiver;

    private ToastConnectionListener connectionListener;

    public AutoConnector(CustomApplication application) {
        this.application = application;
        scanReceiver = new ScanResultReceiver(this);
        connectionListener = new ToastConnectionListener(this);
        this.application.registerReceiver(scanReceiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Logger.log("AutoConnect Loaded");
    }

    public void stop() {
        application.unregisterReceiver(scanReceiver);
    }

    /**
     * Synchronized so that overlapping scan broadcasts cannot start two connection attempts at
     * once.
     */
    synchronized void autoConnect(List<ScanResult> results) {
        Logger.log("Auto-connecting from ScanResults");
        WifiNetwork bestNetwork = findBestNetwork(results);
        WifiManager wm = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // Connects only when the best network differs from the current one by SSID or BSSID.
        // getSSID() returns the name in quotes, so the quotes are stripped before comparing. The
        // 10 passed below is seconds; scheduleTimeout turns it into 10000 ms.
        if (bestNetwork != null
                && (!WifiConnector.stripQuotes(wifiInfo.getSSID()).equals(
                bestNetwork.getSsid()) || !wifiInfo.getBSSID().equals(
                bestNetwork.getBssid()))) {
            WifiConnector.getInstance().connect(application, connectionListener, bestNetwork,
                    10);
        }
    }

    /**
     * Current networks are scanned before shared ones. Because a later match must be strictly faster
     * to replace the current best, a tie keeps the earlier one, so a current network wins over a
     * shared one. The first match is kept even when its throughput is zero. Returns null when no
     * network is both in the scan and available.
     */
    private WifiNetwork findBestNetwork(List<ScanResult> results) {
        WifiNetwork bestNetwork = null;
        double bestThroughput = 0;
        try {
            for (int types = 0; types < 2; types++) { // check current and shared
                List<? extends WifiNetwork> networks = (types == 0) ? application
                        .getCurrentNetworks() : application.getSharedNetworks();
                for (WifiNetwork network : networks) {
                    for (ScanResult result : results) {
                        if (result.BSSID.equals(network.getBssid()) && isAvailable(network)) {
                            double speed = signalShare(result, results)
                                    * network.getBandwidth().floatValue();
                            if (bestNetwork == null) {
                                bestNetwork = network;
                                bestThroughput = speed;
                            } else {
                                if (bestThroughput < speed) {
                                    bestNetwork = network;
                                    bestThroughput = speed;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return bestNetwork;
    }

    /**
     * Converts dBm to linear power and returns this AP's fraction of all power on its frequency.
     * For example, -50 and -60 dBm give 1e-5 and 1e-6, so the share is about 0.91. Callers pass an
     * access point taken from results, so the sum includes it and stays nonzero.
     */
    private synchronized double signalShare(ScanResult accessPoint, List<ScanResult> results) {
        double sum = 0;
        double power = Math.pow(10d, accessPoint.level / 10d);

        for (ScanResult result : results) {
            if (result.frequency == accessPoint.frequency) {
                sum += Math.pow(10d, result.level / 10d);
            }
        }
        return power / sum;
    }

    /**
     * A network without share limits is never chosen. A maxTraffic of 0 means no traffic cap.
     */
    private boolean isAvailable(WifiNetwork network) {
        ShareLimits share = network.getShare();
        return (share != null && (network.getTraffic() < share.getMaxTraffic() || share
                .getMaxTraffic().longValue() == 0));
    }
}
