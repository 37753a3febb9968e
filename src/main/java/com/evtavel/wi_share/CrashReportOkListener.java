package com.evtavel.wi_share;

import android.content.DialogInterface;

class CrashReportOkListener
	implements DialogInterface.OnClickListener {
	final CrashReportActivity activity;

	CrashReportOkListener(CrashReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
