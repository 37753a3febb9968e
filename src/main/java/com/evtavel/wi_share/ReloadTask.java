/*
 * `Runnable` wrapper that calls `MainScreenActivity.renderConnections` each time it runs.
 */
package com.evtavel.wi_share;

class ReloadTask implements Runnable {
	final MainScreenActivity activity;
	
	ReloadTask(MainScreenActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
		activity.renderConnections();
	}
}
