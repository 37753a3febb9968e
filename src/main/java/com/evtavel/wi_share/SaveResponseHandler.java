/*
 * Handles the server reply to a network save. A JSON `success` of true writes the model back into
 * the `my_networks_current` preferences and toasts a confirmation. A false or unreadable reply
 * toasts an error instead. Progress is hidden and the edit activity is finished in every parsed
 * outcome.
 */
package com.evtavel.wi_share;

import android.widget.Toast;

import org.json.JSONObject;

public class SaveResponseHandler implements ResponseListener {
	final EditNetworkActivity activity;
	
	protected SaveResponseHandler(EditNetworkActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(String response) {
		try {
			JSONObject responseJson = new JSONObject(response);
			
			// A missing key throws `JSONException` and a non-boolean value throws
			// `ClassCastException`; both land in the catch.
			if ((Boolean) responseJson.get("success")) {
				NetworkPrefs.replaceInPrefs(activity.networkModel, "my_networks_current", activity.getApplicationContext());
				Toast.makeText(
					activity, 
					activity.getString(R.string.changes_saved), 
					Toast.LENGTH_LONG
				).show();
			} else {
				Toast.makeText(
						activity, 
						activity.getString(R.string.unexpected_error), 
						Toast.LENGTH_LONG
				).show();
			}
		} catch (Exception ex) {
			Toast.makeText(
				activity, 
				activity.getString(R.string.unexpected_error), 
				Toast.LENGTH_LONG
			).show();
		} finally {
			NetworkUtils.hideProgress(activity);
			activity.finish();
		}
	}

	@Override
	public void onStart() {
		// This is the connection-failure path: progress is hidden and an error dialog is shown,
		// but the activity stays open.
		NetworkUtils.hideProgress(activity);
		DialogFactory.connectionErrorDialog(activity).show();
	}
}
