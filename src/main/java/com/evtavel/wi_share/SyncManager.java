/*
 * Coordinates a sync by firing three secure requests: deleted networks, nearby shares and the
 * offline share count. Each response handler writes its done and success flags into this object
 * and calls checkComplete. The listener is told only when both the networks part and the shares
 * part have reported.
 */
package com.evtavel.wi_share;

import android.content.Context;
import android.location.Location;

import java.util.Set;

import org.json.JSONArray;

public class SyncManager {
	
	Context context;
	private SyncListener listener;
	/**
	 * Null means that part has not reported yet; the handlers set these flags from their own
	 * threads.
	 */
	Boolean networksDone;
	Boolean sharesDone;
	Boolean networksSuccess;
	Boolean sharesSuccess;
	
	
	public SyncManager(Context context, SyncListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public void sync(Location location, CharSequence email, CharSequence password){
		com.a.a.g.a("Attempting to Sync");
		
		try {
			// Any exception while building the payload or starting a request goes straight to
			// onFailure.
			final JSONArray deletedNetworks = buildDeletedNetworks();
			int offlineShares = NetworkPrefs.getOfflineShares(context);
			new SecureRequestTask().syncNetworks(deletedNetworks, email, password, new NetworksSyncResponseHandler(this), context);
			new SecureRequestTask().syncShares(location, email, password, new SharesSyncResponseHandler(this), context);
			// The offline-shares handler's outcome is not among the flags checkComplete waits on.
			new SecureRequestTask().updateOfflineShares(offlineShares, email, password, new OfflineSharesSyncResponseHandler(this), context);
		} catch (Exception e) {
			listener.onFailure();
		} 
	}
	
	
	/**
	 * Rebuilds each stored deleted-network string as a WifiNetwork and collects its JSON form. An
	 * empty store gives an empty array.
	 */
	private JSONArray buildDeletedNetworks() {
		Set<String> networks = NetworkPrefs.getStoredNetworks( "my_networks_deleted", context );
		JSONArray array = new JSONArray();
		for(String n : networks){
			WifiNetwork network = new WifiNetwork(n);
			array.put(network.toJson());
		}
		return array;
	}

	/**
	 * Verifies the sync process is complete and informs the listener of the result
	 */
	synchronized void checkComplete(){
		// The null checks prevent an unboxing NullPointerException while a part is still pending.
		// For example, if networks reports first, the call returns silently, and the shares report
		// later triggers the listener.
		if(networksDone!=null && networksSuccess!=null && sharesDone!=null && sharesSuccess!=null){
			if(networksDone && sharesDone){
				if(networksSuccess && sharesSuccess){
					listener.onSuccess();
				}else{
					listener.onFailure();
				}
			}
		}
	}
	
}
