package com.evtavel.wi_share;

/**
 * Receives the EULA outcome. onAccept also fires straight away when this version was accepted
 * earlier.
 */
public interface EulaListener {
	/**
	 * Called when user accepts EULA
	 */
	public void onAccept();
	/**
	 * Called when user declines EULA
	 */
	public void onDecline();
}
