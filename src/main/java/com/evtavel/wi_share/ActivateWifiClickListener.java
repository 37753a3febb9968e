/*
 * Forwards a dialog's button press to the wrapped WifiDialogListener's onActivate, whatever dialog
 * or button index fired it.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;

final class ActivateWifiClickListener implements DialogInterface.OnClickListener {
	final WifiDialogListener listener;

	ActivateWifiClickListener(WifiDialogListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.onActivate();
	}

}
