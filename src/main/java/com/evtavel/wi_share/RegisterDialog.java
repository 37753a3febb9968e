/*
 * Shows a registration dialog, checks its email and password fields, sends a registration request
 * and turns the reply into RegisterListener calls. show must run before register, because register
 * reads its fields from the dialog that show creates. register keeps the entered email and
 * password so that onResponse can hand them to the application on success. Codes passed to
 * showError are 0 for a bad email, 1 for a duplicate email, 2 for a short password and 4 for a
 * mismatched confirmation.
 */
package com.evtavel.wi_share;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.json.JSONObject;

public class RegisterDialog implements ResponseListener {
	private AlertDialog dialog;
	private Context context;
	private CharSequence email;
	private CharSequence password;
	private CustomApplication app;
	private RegisterListener callback;

	public RegisterDialog(Context context, CustomApplication app, RegisterListener callback) {
		this.context = context;
		this.callback = callback;
		this.app = app;
	}


	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.register));
		builder.setPositiveButton(context.getString(R.string.register), new RegisterClickListener(this));
		builder.setNegativeButton(context.getString(R.string.cancel), null);
		builder.setView(R.layout.dialog_register);
		dialog = builder.create();
		dialog.show();
		EditText emailField = (EditText) dialog.findViewById(R.id.email);
		// The field is looked up after show(), once the dialog's layout exists.
		emailField.setText(NetworkPrefs.getLastEmail(context));
	}

	final void register() {
		// get the inputted text and validate it
		com.a.a.g.a("Attempting to Register");
		email = ((EditText) dialog.findViewById(R.id.email)).getText();
		password = ((EditText) dialog.findViewById(R.id.password)).getText();
		CharSequence confirm = ((EditText) dialog.findViewById(R.id.confirm_password)).getText();
		// The email is saved before validation, so even a rejected address is prefilled next time.
		NetworkPrefs.setLastEmail(context, email.toString());
		if (!NetworkUtils.isValidEmail(email)) {
			callback.showError(0);
		} else if (password.length() < 7) {
			callback.showError(2);
		} else if (!password.toString().equals(confirm.toString())) {
			callback.showError(4);
		} else {
			try {
				callback.showProgress();
				new SecureRequestTask().register(email, password, this, context);
			} catch (Exception e) {
				callback.onFailure();
			}
		}
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean success = (boolean) jsonObject.get("success");
			if (success) {	// registration succeeded, notify the callback
				app.setEmail(email);
				app.setPassword(password);
				callback.onSuccess();
			} else {
				// An error string the switch does not know falls back to code 0, the same code as
				// an invalid email.
				int code = 0;
				switch(jsonObject.getString("error")) {
					case "duplicate email":
						code = 1;
						break;
					case "password too short":
						code = 2;
						break;
				}
				callback.showError(code);
			}
		} catch (Exception e) {
			callback.onFailure();
		}
	}

	@Override
	public void onStart() {
		// Here onStart is reported as a failure rather than as a beginning.
		callback.onFailure();
	}
}
