/*
 * Callback interface with one argument-free method, `onDone`, for completion notices.
 */
package com.evtavel.wi_share;

public interface DoneCallback {
	public void onDone();
}
