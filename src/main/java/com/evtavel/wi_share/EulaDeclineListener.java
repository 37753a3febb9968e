package com.evtavel.wi_share;

import android.content.DialogInterface;

/**
 * Negative-button handler for the EULA dialog that reports a decline to the dialog's
 * `EulaListener`.
 */
class EulaDeclineListener implements DialogInterface.OnClickListener {
	final EulaDialog owner;
	
	EulaDeclineListener(EulaDialog dia) {
		owner = dia;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		owner.callback.onDecline();
	}
}
