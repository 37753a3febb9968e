/*
 * Finish button of the tutorial dialog. It clears the first-start flag in NetworkPrefs so the
 * tutorial is not shown as a first start again, then calls onActivate.
 */
package com.evtavel.wi_share;

import android.app.Activity;
import android.content.DialogInterface;

final class TutorialFinishClickListener implements
	DialogInterface.OnClickListener {
	final Activity activity;
	final WifiDialogListener listener;

	TutorialFinishClickListener(Activity a, WifiDialogListener listener){
		this.activity = a;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NetworkPrefs.setFirstStart(activity, false);
		listener.onActivate();
	}

}
