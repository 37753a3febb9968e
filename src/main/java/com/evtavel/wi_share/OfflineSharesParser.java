/*
 * Runs on its own thread to read the server's reply to the offline-share update. The shares step
 * is marked done before parsing, so it is set even when the reply is not JSON or its success field
 * is missing or not a boolean; those cases throw and set sharesSuccess to false.
 */
package com.evtavel.wi_share;

import org.json.JSONObject;

/**
 * Resets the offline share count only when the server reports success, and never calls
 * checkComplete.
 */
class OfflineSharesParser implements Runnable {

	final String response;
	final OfflineSharesSyncResponseHandler owner;

	OfflineSharesParser(OfflineSharesSyncResponseHandler owner, String response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		owner.syncer.sharesDone = true;
		try {
			//Parses the response
			JSONObject json = new JSONObject(response);
			if ((Boolean) json.get("success")) {
				NetworkPrefs.resetOfflineShares(owner.syncer.context);
			}
		} catch (Exception e) {
			owner.syncer.sharesSuccess = false;
		}
	}
}
