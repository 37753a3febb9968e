package com.evtavel.wi_share;

import android.app.Activity;

/**
 * Handles the EULA answer for an offline share. Accepting carries on with the stored link, and
 * declining closes OfflineShareActivity.
 */
class OfflineShareCallback implements EulaListener {
	final Activity shareActivity;
	final String link;
	final OfflineShareActivity activity;

	OfflineShareCallback(OfflineShareActivity activity, String link, Activity shareActivity) {
		this.activity = activity;
		this.link = link;
		this.shareActivity = shareActivity;
	}

	@Override
	public void onAccept() {
		activity.handleShareLink(link, shareActivity);
	}

	@Override
	public void onDecline() {
		activity.finish();
	}
}
