/*
 * Login-dialog button handler: copies the entered email and password into the `LoginManager`,
 * remembers the email, then submits.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;
import android.widget.EditText;

class LoginClickListener implements DialogInterface.OnClickListener {
	final LoginManager manager;
	
	LoginClickListener(LoginManager mgr) {
		manager = mgr;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int i) {
		EditText emailText = (EditText) manager.dialog.findViewById(R.id.email);
		EditText passwordText = (EditText) manager.dialog.findViewById(R.id.password);
		
		// Both fields must be set before `submitLogin`, which validates and sends `manager.email`
		// and `manager.password`.
		manager.email = emailText.getText();
		manager.password = passwordText.getText();
		
		NetworkPrefs.setLastEmail(manager.context, manager.email.toString());
		manager.submitLogin();
	}
}
