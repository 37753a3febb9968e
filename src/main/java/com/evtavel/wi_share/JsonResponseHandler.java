package com.evtavel.wi_share;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler implements ResponseListener {
	
	final WifiConnector owner;

	protected JsonResponseHandler(WifiConnector owner) {
		this.owner = owner;
	}
	
	/**
	 * Cancels the connection timeout and reports the result of the given response.
	 * 
	 * @param message
	 *            the body of the response
	 */
	@Override
	public void onResponse(String message) {
		
		// Any error other than "maximum users exceeded" is still reported as connected. A response
		// that is not JSON is also reported as connected, and in that case the listener is not
		// cleared.
		if (owner.listener != null) {
			try {
				owner.handler.removeCallbacks(owner.timeoutTask);
				JSONObject status = new JSONObject(message);
				if (!status.getBoolean("success")) {
					if (status.getString("error").equals("maximum users exceeded")) {
						owner.listener.onMaxUsersError();
						owner.listener = null;
					} else {
						if (owner.listener != null) {
							owner.listener.onConnected(owner.connectedSsid, owner.connectedBssid);
							owner.listener = null;
						}
					}
				} else {
					owner.listener.onConnected(owner.connectedSsid, owner.connectedBssid);
					owner.listener = null;
				}
			} catch (JSONException e) {
				owner.listener.onConnected(owner.connectedSsid, owner.connectedBssid); // assume it connected properly, if its not JSON
			}
		}
	}

	
	/**
	 * Cancels the connection timeout and reports the connection.
	 */
	@Override
	public void onStart() {
		// The listener stays set here, so a later onResponse can report a second time.
		if (owner.listener != null) {
			owner.handler.removeCallbacks(owner.timeoutTask);
			owner.listener.onConnected(owner.connectedSsid, owner.connectedBssid);
		}
	}

	
}
