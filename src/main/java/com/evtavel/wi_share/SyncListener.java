/*
 * Receives the outcome of a SyncManager sync: success or failure.
 */
package com.evtavel.wi_share;

public interface SyncListener {
	
	void onSuccess();
	
	void onFailure();
}
