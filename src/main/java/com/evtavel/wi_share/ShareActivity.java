/*
 * Lets the user share one WifiNetwork, received as a string extra, with everyone, with another
 * user by email, or by SMS to a phone number. shareMode records the choice from the radio buttons
 * and the offline checkbox, and onShareClick acts on it. The online modes log in through
 * LoginManager with ShareCallback or UserShareCallback; the offline mode sends a link directly.
 * The address field and checkbox appear only for the friend option, and showError and hideError
 * drive the inline error box.
 */
package com.evtavel.wi_share;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import static com.evtavel.wi_share.DialogFactory.createDialog;
import static com.evtavel.wi_share.NetworkUtils.encodeBase64;
import static com.evtavel.wi_share.NetworkUtils.isValidEmail;

public class ShareActivity
	extends OptionsActivity {
	/**
	 * Null until a radio button is chosen; afterwards it holds one of the mode constants below.
	 */
	String shareMode;
	WifiNetwork network;
	String targetUser;
	/**
	 * These final fields have constant initializers, so they count as compile-time constants,
	 * which lets onShareClick use them as switch case labels.
	 */
	final String modeEveryone = "everyone";
	final String modeOnline = "specific-online";
	private final String modeOffline = "specific-offline";
	final String globalAddress = "global@global.global";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		tintProgressBar();

		try {
			// If the WifiNetwork constructor throws, an error toast is shown and the activity
			// finishes.
			network = new WifiNetwork(getIntent().getStringExtra("network"));
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
			finish();
		}
		hideShareFields();
		com.a.a.g.a("ShareActivity Loaded");
	}

	public void onRadioButtonClick(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		// Check which radio button was clicked
		switch (view.getId()) {
			case R.id.share_everyone_radio:
				com.a.a.g.a("Everyone Radio Button Clicked");
				if (checked) {
					shareMode = modeEveryone;
					hideShareFields();
				}
				break;
			case R.id.share_friend_radio:
				com.a.a.g.a("Friend Radio Button Clicked");
				if (checked) {
					// Choosing the friend option keeps the checkbox's current state: checked
					// selects the SMS mode, unchecked selects the email mode.
					shareMode = ((CheckBox) findViewById(R.id.offline_share)).isChecked() ? modeOffline : modeOnline;
					showShareFields();
				}
				break;
		}
	}

	private void hideShareFields() {
		findViewById(R.id.offline_share).setVisibility(View.GONE);
		findViewById(R.id.share_address).setVisibility(View.GONE);
	}

	private void showShareFields() {
		findViewById(R.id.offline_share).setVisibility(View.VISIBLE);
		findViewById(R.id.share_address).setVisibility(View.VISIBLE);
	}

	public void onCancelClick(View view) {
		com.a.a.g.a("Canceled");
		finish();
	}

	public void onShareClick(View view) {
		com.a.a.g.a("Share Button Clicked");
		// Clears any earlier error before a new attempt.
		hideError();
		// With no mode chosen, a dialog asks for a choice instead of sharing.
		if (shareMode != null)
			switch (shareMode) {
				case modeEveryone:
					shareWithEveryone();
					break;
				case modeOnline:
					EditText addressField = (EditText) findViewById(R.id.share_address);
					CharSequence email = addressField.getText();
					// Only the email mode checks the field here; the SMS mode sends to whatever
					// number was typed.
					if (!isValidEmail(email))
						showError(getString(R.string.invalid_email));
					else
						shareWithUser(email.toString());
					break;
				case modeOffline:
					shareBySms();
			}
		else
			createDialog(getString(R.string.title_error), getString(R.string.no_share_selected_error),
				this).show();
	}

	private void shareWithUser(String email) {
		com.a.a.g.a("Sharing With a User");
		// Stored on the activity and also passed to UserShareCallback.
		targetUser = email;

		new LoginManager(
			this,
			getCustomApplication(),
			new UserShareCallback(this, email)
		).login();
	}

	private void shareWithEveryone() {
		com.a.a.g.a("Sharing With Everyone");
		new LoginManager(this, getCustomApplication(), new ShareCallback(this)).login();
	}

	private void shareBySms() {
		com.a.a.g.a("Sharing by SMS");
		try {
			EditText addressField = (EditText) findViewById(R.id.share_address);
			CharSequence number = addressField.getText();
			// The link's last segment is the Base64 of network.toString(), the form
			// OfflineShareActivity decodes when the link is opened.
			String shareLink = "https://api.example/connect/" +
				encodeBase64(network.toString());
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits the link into SMS-sized parts, so a long link goes out as one
			// multipart message.
			ArrayList<String> messageArray = smsManager.divideMessage(shareLink);
			smsManager.sendMultipartTextMessage(number.toString(), null,
				messageArray, null, null);
			// The offline share count rises only if sending did not throw. Any failure shows
			// try_again_error and keeps the screen open.
			NetworkPrefs.incrementOfflineShares(this);
			Toast.makeText(this, getString(R.string.offline_share_success),
				Toast.LENGTH_LONG).show();
			finish();
		} catch (Exception e) {
			showError(getString(R.string.try_again_error));
		}
	}

	public void onShareOfflineClick(View view) {
		com.a.a.g.a("Offline Share Checkbox Clicked");
		CheckBox offlineCheckbox = (CheckBox) view;
		EditText addressField = (EditText) findViewById(R.id.share_address);
		// The field is cleared on each toggle, so text typed for one mode is never sent in the
		// other. The hint, keyboard type and shareMode switch together.
		addressField.setText("");
		if (offlineCheckbox.isChecked()) {
			addressField.setHint(R.string.phone_hint);
			addressField.setInputType(InputType.TYPE_CLASS_NUMBER);
			shareMode = modeOffline;
		} else {
			addressField.setHint(R.string.email_hint);
			addressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			shareMode = modeOnline;
		}
	}

	public void showError(CharSequence error) {
		findViewById(R.id.errorBox).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.error)).setText(error);
	}

	public void hideError() {
		findViewById(R.id.errorBox).setVisibility(View.GONE);
	}
}
