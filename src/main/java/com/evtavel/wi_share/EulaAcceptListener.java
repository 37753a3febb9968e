/*
 * Positive-button handler for the EULA dialog: records acceptance and then notifies the dialog's
 * listener.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;

class EulaAcceptListener implements DialogInterface.OnClickListener {
	final EulaDialog owner;
	final PackageInfo packageInfo;
	
	EulaAcceptListener(EulaDialog dia, PackageInfo info) {
		owner = dia;
		packageInfo = info;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The accepted `versionCode` is stored before `onAccept` runs, so the listener already
		// sees the saved version.
		NetworkPrefs.setEulaVersion(owner.context, packageInfo.versionCode);
		owner.callback.onAccept();
	}
}
