/*
 * Handles the sync-networks reply for SyncManager. It parses the returned connections and stores
 * their string forms under "my_networks_current". It then records done and success flags on the
 * shared SyncManager and calls checkComplete, which reports once the shares part has also
 * finished.
 */
package com.evtavel.wi_share;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworksSyncResponseHandler implements ResponseListener{
	
	final SyncManager syncer;
	
	protected NetworksSyncResponseHandler(SyncManager syncer){
		this.syncer = syncer;
	}

	@Override
	public void onResponse(String response) {
		// Set before parsing, so a malformed reply still counts as finished and cannot stall
		// checkComplete.
		syncer.networksDone = true;
		try {
			//Parses the response
			JSONObject json = new JSONObject(response);
			// A "success" value that is not a Boolean throws ClassCastException, which the catch
			// turns into a failure.
			if((Boolean) json.get("success")){
				JSONArray array = json.getJSONObject("data").getJSONArray("connections");
				Set<String> networks = new HashSet<String>();
				for(int i=0; i<array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					WifiNetwork network = new WifiNetwork(obj);
					networks.add(network.toString());
				}
				NetworkPrefs.saveNetworkSet(networks, "my_networks_current", true, syncer.context);				
				syncer.networksSuccess = true;
	        }else{
	        	syncer.networksSuccess = false;
	        }
		} catch (Exception e) {
			syncer.networksSuccess = false;
		}
		syncer.checkComplete();
	}
	
	@Override
	public void onStart(){
		// onStart marks this part finished and failed, so the sync ends in onFailure.
		syncer.networksDone = true;
		syncer.networksSuccess = false;
		syncer.checkComplete();
	}

}
