/*
 * Links the offline-shares request to SyncManager: onStart writes the syncer's two shares flags,
 * and onResponse returns at once, leaving the parse and its later writes to OfflineSharesParser.
 */
package com.evtavel.wi_share;

/**
 * Handles the offline-share update reply; parsing runs on a new thread.
 */
public class OfflineSharesSyncResponseHandler implements ResponseListener{
	
	final SyncManager syncer;
	
	protected OfflineSharesSyncResponseHandler(SyncManager syncer){
		this.syncer = syncer;
	}
	
	@Override
	public void onResponse(String response) {
		new Thread(new OfflineSharesParser(this, response)).start();
	}
	
	@Override
	public void onStart(){
		syncer.sharesDone = true;
		syncer.sharesSuccess = false;
	}

}
