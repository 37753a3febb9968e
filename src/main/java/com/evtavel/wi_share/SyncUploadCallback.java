/*
 * Routes sync results to the options activity: success and failure each post a task there that
 * closes progress and shows a dialog.
 */
package com.evtavel.wi_share;

class SyncUploadCallback implements SyncListener {
	final SyncLocationCallback parent;
	
	SyncUploadCallback(SyncLocationCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onSuccess() {
		// Dialogs must be shown on the UI thread, so the work is posted there instead of being
		// done directly.
		parent.parent.owner.runOnUiThread(new SyncSuccessTask(this));
	}
	
	@Override
	public void onFailure() {
		parent.parent.owner.runOnUiThread(new SyncErrorTask(this));
	}
}
