/*
 * Receives the sync-shares reply and hands parsing to a SharesParser thread. onStart marks the
 * shares part finished and failed on the SyncManager.
 */
package com.evtavel.wi_share;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SharesSyncResponseHandler implements ResponseListener{
	
	final SyncManager syncer;
	
	protected SharesSyncResponseHandler(SyncManager syncer){
		this.syncer = syncer;
	}
	
	@Override
	public void onResponse(String response) {
		new Thread(new SharesParser(this, response)).start();
	}
	
	@Override
	public void onStart(){
		syncer.sharesDone = true;
		syncer.sharesSuccess = false;
		syncer.checkComplete();
	}

    /**
     * Copies traffic and date from the first equal entry in current, then removes it. The break
     * right after the removal keeps the for-each loop from throwing
     * ConcurrentModificationException.
     */
    final WifiNetwork mergeShare(JSONObject share, JSONObject data, List<WifiNetwork> current) throws JSONException{
		WifiNetwork newNetwork = new WifiNetwork(data);
		newNetwork.setShare(new ShareLimits(share));
		for(WifiNetwork n : current){
			if(n.equals(newNetwork)){
				newNetwork.setTraffic(n.getTraffic());
				newNetwork.setDate(n.getDate());
				current.remove(n);
				break;
			}
		}
		return newNetwork;
    }
}
