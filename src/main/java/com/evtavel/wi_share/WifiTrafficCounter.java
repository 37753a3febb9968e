package com.evtavel.wi_share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Counts the traffic sent or received by the last connected
 * network using the wifi adapter (shared or not)
 */
public class WifiTrafficCounter extends BroadcastReceiver implements DoneCallback{

	//Fields used to count the traffic
	private ScheduledExecutorService scheduler;
	/**
	 * Null while no known network is connected; traffic updates and saves skip while it is null.
	 */
	WifiNetwork currentNetwork;
	ScheduledFuture countTask;
	/**
	 * Combined received plus sent byte total at the last snapshot; trafficUsed is the growth since
	 * then.
	 */
	private long startBytes;
	Activity activity;
	CustomApplication app;
	
	/**
	 * Constructor that creates the BroadcastReceiver.
	 * Start the timer to refresh the traffic values in prefs
	 */
	public WifiTrafficCounter(Activity activity, CustomApplication app){
		this.activity = activity;
		this.app = app;
		// Listens for wifi state changes until stop() unregisters it.
		this.activity.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		this.app.addListener(this);
		startScheduler();
		com.a.a.g.a("TrafficCount Loaded");
	}
	
	/**
	 * Uses the WifiManager to detect when a Wifi Network is connected or disconnected
	 * and increments the traffic counted by the BroadcastReceiver
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
	    	WifiManager manager  = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	    	NetworkInfo networkInfo = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
	        // Choosing the network also resets the snapshot, so bytes from before this connection
	        // are not counted.
	        if(networkInfo.getState() == NetworkInfo.State.CONNECTED){
	           updateNetwork(manager);
	        }
	        // A disconnect is only saved while wifi is still enabled.
	        if(networkInfo.getState() == NetworkInfo.State.DISCONNECTED && manager.isWifiEnabled() ){	           
	           saveTraffic();
	        }
	    }
	}
	
	/**
	 * Finds the network connected and starts counting
	 */
	private synchronized void updateNetwork(WifiManager manager){
		// findNetwork returns null for an unknown BSSID, which leaves counting idle.
		currentNetwork = findNetwork(manager.getConnectionInfo().getBSSID());
		snapshotTraffic();
	}
	
	/**
	 * Starts the scheduler
	 */
	private void startScheduler() {
		//Creates the scheduler and starts it
		scheduler = Executors.newSingleThreadScheduledExecutor();
		TrafficCountTask task = new TrafficCountTask(this);
		// First run after 5 s, then every 120 s. startScheduler runs only from the constructor, so
		// once saveTraffic or MaxUsersErrorTask cancels this, it stays cancelled.
		countTask = scheduler.scheduleAtFixedRate(task, 5, 120, TimeUnit.SECONDS);
	}
	
	/**
	 * Cancel the communication provided by the scheduler
	 * and stop sharing
	 */
	final synchronized void showMaxUsersError(){
		//Runs on the UI Thread to display the maxUsers error message
		activity.runOnUiThread(new MaxUsersErrorTask(this));
	}
		
	/**
	 * Example: received 10,000 plus sent 2,000 at the snapshot and 15,000 later gives trafficUsed
	 * 3,000.
	 */
	final void snapshotTraffic(){
		//Takes a snapshot of the current traffic to determine what was used
		startBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
	}
	
	final long trafficUsed(){
		return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes() - startBytes;	
	}
	
	/**
	 * Updates the current network with the received traffic increment,
	 * updates the preferences and stops counting.
	 */
	private synchronized void saveTraffic(){
		if(currentNetwork != null){
			// Adds only the bytes since the last snapshot, because TrafficCountTask already added
			// earlier ones and took a new snapshot.
			currentNetwork.addTraffic(trafficUsed());
			try {
				NetworkPrefs.replaceInPrefs(currentNetwork, "shared_with_me", activity);
			} catch (Exception e) {
				//Just ignore the exceptions
			}
			// Cleared so the periodic task stops adding traffic to this network.
			currentNetwork = null;
			if(countTask != null){
				countTask.cancel(false);
			}
		}		
	}
		
	/**
	 * Finds the network matching the BSSID provided
	 */
	private WifiNetwork findNetwork(String bssid){
		List<WifiNetwork> networks = app.getSharedNetworks();
		for(WifiNetwork n : networks){
			// A null bssid matches nothing, so the method returns null.
			if(n.getBssid().equals(bssid)){
				return n;
			}
		}
		return null;
	}
	
	/**
	 * Ends all tasks and removes an added network if exists, cleaning up
	 */
	public void stop() {
		//Tries to disconnect from the network and remove it if necessary
		try{
			// One swallowed exception skips every later step here, including unregistering the
			// receiver.
			if(countTask != null){
				countTask.cancel(false);
			}
			scheduler.shutdown();
			if(currentNetwork != null){
				WifiConnector.getInstance().disconnect(app);
				WifiManager manager  = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
		    	WifiConnector.getInstance().removeSavedNetwork(manager, currentNetwork.getSsid());
			}
			activity.unregisterReceiver(this);
			app.removeListener(this);
		}catch (Exception e) {} //Just ignore the possible exceptions
	}

	/**
	 * Replaces currentNetwork with the stored copy from the app's list, or null if it is no longer
	 * listed.
	 */
	private synchronized void refreshNetwork(){
		WifiManager manager  = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
		//Refreshes the current network from the stored list
		if(currentNetwork != null){
			currentNetwork = findNetwork(currentNetwork.getBssid().toString());
		}else if(manager.isWifiEnabled()){
			currentNetwork = findNetwork(manager.getConnectionInfo().getBSSID());
		}
	}

	@Override
	public void onDone() {
		// Called through the listener that the constructor added to app.
		refreshNetwork();
	}
	
}
