/*
 * First-start tutorial handler: activating enables saved networks, then ensures Wi-Fi is on and
 * scans; cancelling does nothing.
 */
package com.evtavel.wi_share;

class StartupDialogListener implements WifiDialogListener {
	final StartupListener owner;
	
	StartupDialogListener(StartupListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel() {
		// Do nothing
	}
	
	@Override
	public void onActivate() {
		com.a.a.g.a("Loading App");
		owner.activity.enableSavedNetworks();
		owner.activity.ensureWifiAndScan();
	}
}
