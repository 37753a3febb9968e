/*
 * Treats dismissing the EULA dialog without a button, such as a back press or an outside tap, as a
 * decline.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

class EulaCancelListener implements DialogInterface.OnCancelListener {
	final EulaDialog owner;
	
	EulaCancelListener(EulaDialog dia) {
		owner = dia;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		owner.callback.onDecline();
	}
}
