/*
 * Callbacks for how a connection attempt ends: connected, user limit reached, or cancelled.
 */
package com.evtavel.wi_share;

public interface ConnectionListener {
	public void onConnected(CharSequence ssid, CharSequence bssid);
	public void onMaxUsersError();
    public void onCancelled();
}
