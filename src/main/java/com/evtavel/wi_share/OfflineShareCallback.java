/*
 * Reacts to the EULA prompt for an offline share: acceptance passes the saved link to the
 * activity, and decline finishes it.
 */
package com.evtavel.wi_share;

class OfflineShareCallback implements EulaListener {
	final String link;
	final OfflineShareActivity activity;

	OfflineShareCallback(OfflineShareActivity activity, String link) {
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void onAccept() {
		activity.handleShareLink(link);
	}

	@Override
	public void onDecline() {
		activity.finish();
	}
}
