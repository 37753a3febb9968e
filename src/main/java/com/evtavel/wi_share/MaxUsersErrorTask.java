package com.evtavel.wi_share;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.Toast;

/**
 * Task to display an error message when the user reaches the traffic limit
 * and to disconnect from the network
 */
class MaxUsersErrorTask implements Runnable{
	
	final WifiTrafficCounter counter;
	
	MaxUsersErrorTask(WifiTrafficCounter counter){
		this.counter = counter;
	}
	
	@Override
	public void run() {
		// Cancelled first so the periodic check cannot queue this task again. currentNetwork is
		// read when this runs on the UI thread, not when it was posted.
		counter.countTask.cancel(false);
		Toast.makeText(counter.activity, counter.activity.getString(R.string.max_users_error), Toast.LENGTH_SHORT).show();
		WifiConnector.getInstance().disconnect(counter.app);
		WifiManager manager  = (WifiManager)counter.app.getSystemService(Context.WIFI_SERVICE);
    	WifiConnector.getInstance().removeSavedNetwork(manager, counter.currentNetwork.getSsid());
	}

}
