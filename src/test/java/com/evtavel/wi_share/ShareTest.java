/*
 * Covers sharing an owned network and opening an offline-share link. shareScreen() makes the
 * account own Home on the server and in prefs, logs in and opens the share screen from Home's
 * details. shareWith() types an address, taps Share and waits for the progress bar to go.
 * storedUsers() reads the share users of the first stored network. The last test builds the link
 * itself and launches whatever activity it resolves to.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;


import com.android.internal.telephony.ISms;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 8 and 9: sharing a network, and opening the link that an offline share sends. */
public class ShareTest extends AppTestBase {
	static final String HOME = "00:11:22:33:44:01";
	final WifiNetwork home = network("Home", HOME, null);

	/** Opens the share screen from the details of the owned network nearby. */
	ShareActivity shareScreen() throws Exception {
		owns(EMAIL, home);
		store("my_networks_current", home);
		loggedIn();
		ConnectionInfoActivity info = details("Home", HOME);
		info.findViewById(R.id.info_share_button).performClick();
		return next(info, ShareActivity.class);
	}

	List<String> storedUsers() {
		return ((WifiNetwork) NetworkPrefs.loadNetworkList("my_networks_current", app).get(0)).getShare().getUsers();
	}

	void shareWith(ShareActivity activity, String address) {
		((EditText) activity.findViewById(R.id.share_address)).setText(address);
		tapButton(activity, "Share");
		// Waiting until the progress bar is no longer shown lets the error text, or the finish, be
		// checked right after.
		await(() -> !isShown(activity));
	}

	static boolean isShown(ShareActivity activity) {
		return activity.findViewById(R.id.progress_bar).isShown();
	}

	@Test
	public void shareWithEveryone() throws Exception {
		ShareActivity activity = shareScreen();
		activity.findViewById(R.id.share_everyone_radio).performClick();
		tapButton(activity, "Share");
		await(() -> activity.isFinishing());
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		// Sharing with everyone stores the everyone address as the only user, both locally and on
		// the server.
		assertEquals(Arrays.asList("global@global.global"), storedUsers());
		assertTrue(call("sync/mynetworks", "[]", EMAIL, PASSWORD).contains("global@global.global"));
	}

	@Test
	public void shareWithOneUserChecksTheAddressAndTheServersAnswer() throws Exception {
		ShareActivity activity = shareScreen();
		activity.findViewById(R.id.share_friend_radio).performClick();
		// Offline share is clicked twice, turning it on and off again, so the field asks for an
		// email address.
		activity.findViewById(R.id.offline_share).performClick();
		activity.findViewById(R.id.offline_share).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			((EditText) activity.findViewById(R.id.share_address)).getInputType());
		// Three failures come in turn: a malformed address, an unregistered one, and the account's
		// own address, each with its own error text.
		shareWith(activity, "not-an-email");
		assertEquals(app.getString(R.string.invalid_email), text(activity, R.id.error));
		shareWith(activity, "friend@mail.example");
		assertEquals(app.getString(R.string.user_not_registered), text(activity, R.id.error));
		shareWith(activity, EMAIL);
		assertEquals(app.getString(R.string.self_share_error), text(activity, R.id.error));

		// Once the friend registers on the server, the same address is accepted, the screen
		// finishes and the share is stored.
		call("register", "friend@mail.example", PASSWORD);
		shareWith(activity, "friend@mail.example");
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("friend@mail.example"), storedUsers());
	}

	@Test
	public void offlineShareSendsTheLinkBySms() throws Exception {
		ShareActivity activity = shareScreen();
		activity.findViewById(R.id.share_friend_radio).performClick();
		activity.findViewById(R.id.offline_share).performClick();
		((EditText) activity.findViewById(R.id.share_address)).setText("5550100");
		// Gives the service manager an isms binder before Share is tapped; the sent SMS is then
		// read from the SmsManager shadow.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		tapButton(activity, "Share");
		assertTrue(activity.isFinishing());
		SmsManager sms = SmsManager.getDefault();
		assertEquals("5550100", shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// A long message is sent in parts, so the parts are joined before the link is checked.
		String link = String.join("", shadowOf(sms).getLastSentMultipartTextMessageParams().getParts());
		assertTrue(link.startsWith("https://api.example/connect/"));
		assertEquals(1, NetworkPrefs.getOfflineShares(app));
	}

	@Test
	public void shareWithoutAModeAsksForOne() throws Exception {
		ShareActivity activity = shareScreen();
		// Tapping Share with neither radio button chosen shows an error dialog and keeps the
		// screen open.
		tapButton(activity, "Share");
		assertEquals(app.getString(R.string.no_share_selected_error), message(dialog()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shareLinkOpensTheAppAndConnects() throws Exception {
		// The link ends in the Base64 of home's string form, as an offline share would send it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.example/connect/"
			+ NetworkUtils.encodeBase64(home.toString())));
		Class<?> target = Class.forName(app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		OfflineShareActivity activity = (OfflineShareActivity) launch(
			target.asSubclass(android.app.Activity.class), view);
		assertEquals("Wi-Share v1.3", title(dialog()));
		press(dialog(), OK);
		// Confirming adds a Wi-Fi configuration, and its SSID carries the quotes Android uses for
		// a plain-text SSID.
		assertEquals("\"Home\"", wifi.getConfiguredNetworks().get(0).SSID);

		joined("Home", HOME);
		await(() -> activity.isFinishing());
		assertEquals("Connected to Home", ShadowToast.getTextOfLatestToast());
	}
}
