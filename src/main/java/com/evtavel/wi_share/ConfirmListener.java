/*
 * Dialog click handler for the network edit screen.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
	final EditNetworkActivity activity;
	
	ConfirmListener(EditNetworkActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button routes here, because `which` is never checked.
		activity.applySsidEdit();
	}
}
