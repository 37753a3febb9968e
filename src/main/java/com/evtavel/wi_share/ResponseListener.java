/*
 * Request callback; the implementers here treat `onStart` as a connection error and `onResponse`
 * as the raw reply body.
 */
package com.evtavel.wi_share;

public interface ResponseListener {
	public void onStart();
	
	public void onResponse(String response);
}
