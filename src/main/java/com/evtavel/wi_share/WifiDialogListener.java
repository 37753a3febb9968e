package com.evtavel.wi_share;

/**
 * Callback functions for the wifi activation and tutorial dialogs
 *
 */
public interface WifiDialogListener {
	
	/**
	 * Called by both the activate button and the tutorial's Finish button.
	 */
	void onActivate();
	void onCancel();
	
}
