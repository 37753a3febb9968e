/*
 * UI-thread task that hides the sync progress and shows the sync error dialog.
 * `parent.parent.parent` reaches `OptionsActivity` through the upload, location and sync
 * callbacks.
 */
package com.evtavel.wi_share;

class SyncErrorTask implements Runnable {
	final SyncUploadCallback parent;
	
	SyncErrorTask(SyncUploadCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		NetworkUtils.hideProgress(parent.parent.parent.owner);
		DialogFactory.createDialog(
			parent.parent.parent.owner.getString(R.string.title_error), 
			parent.parent.parent.owner.getString(R.string.sync_error), 
			parent.parent.parent.owner
		).show();
	}
}
