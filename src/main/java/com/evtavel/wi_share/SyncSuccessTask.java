/*
 * UI-thread task that hides the sync progress and shows the success dialog on the
 * `OptionsActivity` reached through the parent chain.
 */
package com.evtavel.wi_share;

class SyncSuccessTask implements Runnable {
	final SyncUploadCallback parent;
	
	SyncSuccessTask(SyncUploadCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		NetworkUtils.hideProgress(parent.parent.parent.owner);
		DialogFactory.createDialog(
			parent.parent.parent.owner.getString(R.string.title_success), 
			parent.parent.parent.owner.getString(R.string.sync_success), 
			parent.parent.parent.owner
		).show();
	}
}
