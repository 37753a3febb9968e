package com.evtavel.wi_share;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * Displays a login modal & calls LoginListener.onSubmit
 * after user enters email & password
 */
public class LoginManager implements ResponseListener {
	/**
	 * Credentials of the current attempt, taken from the dialog or from the application's cached
	 * values.
	 */
	CharSequence email;
	CharSequence password;
	Context context;
	AlertDialog dialog;
	private CustomApplication app;
	private LoginListener listener;
	
	public LoginManager(Context context, CustomApplication app, LoginListener listener) {
		this.context = context;
		this.app = app;
		this.listener = listener;
	}
	
	public void login() {
		// The application caches the credentials of the last login. If either is missing, the
		// login dialog is shown.
		if (app.getPassword() == null || app.getEmail() == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.login_title));
			builder.setPositiveButton(context.getString(R.string.login_button), new LoginClickListener(this));
			builder.setNegativeButton(context.getString(R.string.cancel), null);
			builder.setView(R.layout.dialog_login);
			
			dialog = builder.create();
			// The dialog is shown before its views are looked up, because the custom layout is in
			// place only once the dialog is created.
			dialog.show();

			EditText emailEntered = (EditText) dialog.findViewById(R.id.email);
			// Prefills the last email entered.
			emailEntered.setText(NetworkPrefs.getLastEmail(context));
			com.a.a.g.a("Login Dialog Shown");
		} else {
			email = app.getEmail();
			password = app.getPassword();
			submitLogin();
		}
	}
	
	/**
	 * Validates the entered credentials and sends them to the server
	 */
	final void submitLogin() {
		com.a.a.g.a("Attempting Log In");
		// onStart fires before validation, so even rejected input shows the spinner. onFailure
		// must hide it.
		listener.onStart();
		
		// The password needs at least 8 characters; 7 fails without contacting the server.
		if (NetworkUtils.isValidEmail(email) && password.length() > 7) {
			try {
				SecureRequestTask task = new SecureRequestTask();
				task.authenticate(context, this, email, password);
			} catch (Exception ex) {
				listener.onServerError();
			}
		} else {
			// Invalid input, forget stored credentials
			app.setEmail(null);
			app.setPassword(null);
			listener.onFailure();
		}
	}

	@Override
	public void onResponse(String response) {
		try {
			// Parse server response for success
			JSONObject responseJson = new JSONObject(response);
			
			// Credentials are cached only after a successful login, so later logins skip the
			// dialog.
			if ((Boolean) responseJson.get("success")) {
				app.setPassword(password);
				app.setEmail(email);
				listener.onSubmit(email, password);
			} else {
				// Unsuccessful login, forget stored credentials
				app.setEmail(null);
				app.setPassword(null);
				listener.onFailure();
			}
		} catch (Exception ex) {
			// Response could not be parsed
			listener.onServerError();
		}
	}

	@Override
	public void onStart() {
		// Reported to the listener as a server error.
		listener.onServerError();
	}
}
