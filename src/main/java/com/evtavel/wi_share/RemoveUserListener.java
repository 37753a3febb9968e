/*
 * Dialog handler that deletes one user, by the position fixed when the dialog was made, from the
 * sharing list of the network being edited, and then redraws the shared users.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

import java.util.List;

class RemoveUserListener implements DialogInterface.OnClickListener {
	final EditNetworkActivity activity;
	final int position;
	
	RemoveUserListener(EditNetworkActivity act, int pos) {
		activity = act;
		position = pos;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Expects sharing to be set and position to be inside the users list; otherwise this
		// throws. The list is written back and then redrawn.
		List<String> users = activity.networkModel.getShare().getUsers();
		users.remove(position);
		activity.networkModel.getShare().setUsers(users);
		activity.populateSharedUsers();
	}
}
