/*
 * Handles the add-connection reply. On success it saves the network on the device, drops it from
 * the "shared_with_me" prefs if present, and closes the activity. Otherwise it shows an error
 * message.
 */
package com.evtavel.wi_share;

import android.widget.Toast;

import org.json.JSONObject;

/**
 * Saves the network to the device and removes it from the shared with me list
 */
public class SaveNetworkCallback implements ResponseListener{
	
	final AddNetworkActivity activity;
	
	protected SaveNetworkCallback(AddNetworkActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			//Parses the response
			JSONObject json = new JSONObject(response);
			if((Boolean) json.get("success")){
				com.a.a.g.a("Saving the Network to the Device");
				activity.saveNetwork();
				// Only a network the activity already holds is removed from the "shared_with_me"
				// prefs.
				if(activity.containsNetwork(activity.networkModel)){
					NetworkPrefs.removeFromPrefs(activity.networkModel.toString(),
							"shared_with_me", activity);
				}
				Toast.makeText(activity, activity.getString(R.string.add_network_success), Toast.LENGTH_LONG).show();
				activity.finish();
			}else{
				activity.showError(activity.getString(R.string.sync_error_1));
			}
		} catch (Exception e) {
			activity.showError(activity.getString(R.string.unexpected_error));
		}finally{
			// The finally block hides the progress overlay on every path, including parse errors.
			NetworkUtils.hideProgress(activity);
		}
	}
	
	@Override
	public void onStart(){
		// onStart is treated here as a connection failure, with the same cleanup as an error
		// reply.
		NetworkUtils.hideProgress(activity);
		activity.showError(activity.getString(R.string.connection_error));
	}
	
}
