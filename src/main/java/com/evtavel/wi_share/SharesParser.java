/*
 * Runnable started by SharesSyncResponseHandler to parse the shares reply off the calling thread.
 * Each share is merged with the stored "shared_with_me" entry so its traffic and date carry over.
 * The whole set is then saved back. It finally records the shares flags on the SyncManager and
 * calls checkComplete.
 */
package com.evtavel.wi_share;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class SharesParser implements Runnable {
	
	final String response;
	final SharesSyncResponseHandler owner;
	
	SharesParser(SharesSyncResponseHandler owner, String response){
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			//Parses the response
			JSONObject json = new JSONObject(response);
			if((Boolean) json.get("success")){
				JSONArray array = json.getJSONObject("data").getJSONArray("shares");
				// Loaded once; mergeShare removes matched entries from this list so each stored
				// entry is reused at most once.
				List<WifiNetwork> current = NetworkPrefs.loadNetworkList("shared_with_me", owner.syncer.context);
				Set<String> networks = new HashSet<String>();
				for(int i=0; i<array.length(); i++){
					JSONObject data = array.getJSONObject(i);
					JSONObject share = data.getJSONObject("share");
					WifiNetwork network = owner.mergeShare(share, data, current);
					networks.add(network.toString());
				}
				// The saved set holds only the shares in this reply, so entries the server no
				// longer returns are dropped.
				NetworkPrefs.saveNetworkSet(networks, "shared_with_me", true, owner.syncer.context);
				owner.syncer.sharesSuccess = true;
	        }else{
	        	owner.syncer.sharesSuccess = false;
	        }
		} catch (Exception e) {
			owner.syncer.sharesSuccess = false;
		}
		// Done is set after the success flag so checkComplete never sees done without a result.
		owner.syncer.sharesDone = true;
		owner.syncer.checkComplete();
	}
	

}
