/*
 * Handles the server reply to a share request made from ShareActivity. On success it records the
 * new recipient in the network's share limits, rewrites the stored entry, shows a toast and closes
 * the activity. A known error string maps to a specific message. A reply that fails to parse shows
 * a generic toast and closes the activity. onResponse hides the progress indicator on every path.
 */
package com.evtavel.wi_share;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Parses the server response to a share request
 */

public class ShareResponseListener implements ResponseListener {
	final ShareActivity activity;

	protected ShareResponseListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			boolean success = (boolean) object.get("success");
			if (success) {
				// add the network to myNetworks
				addToMyNetworks();
				// show success Toast and finish this activity
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.share_success), Toast.LENGTH_LONG).show();
				activity.finish();
			} else {
				if (object.get("error").equals("already shared")) {
					activity.showError(activity.getString(R.string.already_shared_error));
				} else if (object.get("error").equals("users are the same")) {
					activity.showError(activity.getString(R.string.self_share_error));
				} else if(object.get("error").equals("user not registered")) {
					activity.showError(activity.getString(R.string.user_not_registered));
				} else {
					activity.showError(activity.getString(R.string.unexpected_error));
				}
			}
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
			activity.finish();
		} finally {
			NetworkUtils.hideProgress(activity);
		}
	}

	private void addToMyNetworks() {
		String target = null;
		// Only the everyone and online modes name a recipient; any other mode leaves target null,
		// and nothing is recorded.
		if(activity.shareMode.equals(activity.modeEveryone)) {
			target = activity.globalAddress;
		} else if(activity.shareMode.equals(activity.modeOnline)) {
			target = activity.targetUser;
		}
		if(target != null) {
			List users;
			try {
				ShareLimits shareLimits = activity.network.getShare();
				// A network with no limits yet gets all-zero limits that hold just this recipient,
				// and they are attached to the network before the store is rewritten.
				if (shareLimits != null) {
					users = shareLimits.getUsers();
				} else {
					users = new ArrayList();
					shareLimits = new ShareLimits(0, 0, 0, users);
					this.activity.network.setShare(shareLimits);
				}
				users.add(target);
				this.activity.network.getShare().setUsers(users);
				// replaceInPrefs finds the stored entry by BSSID and saves with notify set, so
				// listeners get the refreshed list; if no entry matches, nothing is written.
				NetworkPrefs.replaceInPrefs(this.activity.network, "my_networks_current", this.activity);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStart() {
		// dismiss the dialog and show an error
		NetworkUtils.hideProgress(activity);
		// A connection problem reaches this listener through onStart, so it shows the connection
		// error.
		activity.showError(activity.getString(R.string.connection_error));
	}
}
