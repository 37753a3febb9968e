/*
 * Forwards the register dialog's positive-button click to RegisterDialog.register and ignores the
 * dialog and button it is given.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

class RegisterClickListener implements DialogInterface.OnClickListener {
	final RegisterDialog registerDialog;

	RegisterClickListener(RegisterDialog registerDialog) {
		this.registerDialog = registerDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		registerDialog.register();
	}
}
