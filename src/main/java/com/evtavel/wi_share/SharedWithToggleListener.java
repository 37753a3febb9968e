/*
 * Shows the shared-with and restrictions sections while the sharing switch is on, and removes both
 * when it is off.
 */
package com.evtavel.wi_share;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class SharedWithToggleListener implements CompoundButton.OnCheckedChangeListener {
	final EditNetworkActivity activity;
	
	SharedWithToggleListener(EditNetworkActivity act) {
		activity = act;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton switchCompat, boolean shared) {
		RelativeLayout sharedWith = (RelativeLayout) activity.findViewById(R.id.shared_with_container);
		LinearLayout restrictions = (LinearLayout) activity.findViewById(R.id.restrictions_container);
		
		if (shared) {
			sharedWith.setVisibility(View.VISIBLE);
			restrictions.setVisibility(View.VISIBLE);
		} else {
			// `GONE`, unlike `INVISIBLE`, also frees the layout space the sections took up.
			sharedWith.setVisibility(View.GONE);
			restrictions.setVisibility(View.GONE);
		}
	}
	
	
}
