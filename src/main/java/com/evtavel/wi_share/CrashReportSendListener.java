/*
 * Handles a click on the crash report dialog: it passes the throwable given at construction to
 * com.a.a.g.a, then finishes CrashReportActivity.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

class CrashReportSendListener
	implements DialogInterface.OnClickListener {
	final CrashReportActivity activity;
	final Throwable error;

	CrashReportSendListener(CrashReportActivity activity, Throwable error) {
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		com.a.a.g.a(error);
		activity.finish();
	}
}
