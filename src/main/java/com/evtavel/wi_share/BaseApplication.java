/*
 * Keeps one integer limit that setLimit overwrites; shutdown puts it back to zero, the same value
 * a fresh instance starts with.
 */
package com.evtavel.wi_share;

import android.app.Application;

/**
 * Holds the bandwidth cap, in KB/s, that WifiConnector sets for a network shared with this user.
 * Throttling the radio is the device's part; shutdown drops the cap.
 */
public class BaseApplication extends Application {
	private int limit;

	public void setLimit(int maxSpeed) {
		limit = maxSpeed;
	}

	public void shutdown() {
		limit = 0;
	}
}
