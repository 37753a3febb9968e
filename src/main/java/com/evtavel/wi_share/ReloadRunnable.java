/*
 * `Runnable` wrapper that calls `MyNetworksActivity.renderNetworks` each time it runs.
 */
package com.evtavel.wi_share;

class ReloadRunnable implements Runnable {
	final MyNetworksActivity activity;
	
	ReloadRunnable(MyNetworksActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
		activity.renderNetworks();
	}
}
