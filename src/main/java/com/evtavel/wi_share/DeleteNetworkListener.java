/*
 * Confirms a delete from the my-networks screen: a click removes the chosen network's entry from
 * the stored current-networks list and changes neither the in-memory list nor the screen.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

import java.util.List;

class DeleteNetworkListener implements DialogInterface.OnClickListener {
	final MyNetworksActivity activity;
	final List<WifiNetwork> list;
	final int index;
	
	DeleteNetworkListener(MyNetworksActivity activity, List<WifiNetwork> list, int index) {
		this.activity = activity;
		this.list = list;
		this.index = index;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// An index past the end of list throws here and lands in the catch below, so such a click
		// changes nothing.
		try {
			// Removes the entry keyed by the network's toString form. index refers to the list as
			// it was when the dialog was built.
			NetworkPrefs.removeFromPrefs(
					list.get(index).toString(), 
					"my_networks_current",
					activity.getApplicationContext()
			);
		} catch (Exception e) {
			// Removal failure is ignored
		}
	}
}
