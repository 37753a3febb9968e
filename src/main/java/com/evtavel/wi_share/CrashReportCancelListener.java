/*
 * Closes CrashReportActivity when its dialog is cancelled, for example with the back button, so
 * the activity never stays open without its dialog.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

class CrashReportCancelListener
	implements DialogInterface.OnCancelListener {
	final CrashReportActivity activity;

	CrashReportCancelListener(CrashReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
