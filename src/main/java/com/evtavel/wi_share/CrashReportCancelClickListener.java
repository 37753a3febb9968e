/*
 * Dialog button handler for the crash report screen that closes the activity, whatever button id
 * it receives.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

class CrashReportCancelClickListener
	implements DialogInterface.OnClickListener {
	final CrashReportActivity activity;

	CrashReportCancelClickListener(CrashReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
