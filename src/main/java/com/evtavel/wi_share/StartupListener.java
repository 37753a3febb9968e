/*
 * Acts on the EULA result. Acceptance tints the progress bar, then shows the tutorial on first
 * start or goes straight to the Wi-Fi check and scan. A decline finishes the main activity.
 */
package com.evtavel.wi_share;

class StartupListener implements EulaListener {
	final MainScreenActivity activity;
	
	StartupListener(MainScreenActivity act) {
		activity = act;
	}
	
	@Override
	public void onAccept() {
		activity.tintProgressBar();
		
		if (NetworkPrefs.isFirstStart(activity)) {
			DialogFactory.tutorialDialog(
				activity, 
				new StartupDialogListener(this)
			).show();
		} else {
			com.a.a.g.a("Loading App");
			activity.ensureWifiAndScan();
		}
	}
	
	@Override
	public void onDecline() {
		activity.finish();
	}
}
