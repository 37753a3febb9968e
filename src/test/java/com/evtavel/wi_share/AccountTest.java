/*
 * Drives the account flows through the main screen's options menu against ApiServer: registration
 * checks each form field before the server, login reports bad input and a stopped server, and sync
 * replaces the local network lists with the server's. The register, login and sync helpers open a
 * dialog, fill it and return the message of the dialog that follows, so each test reads as a list
 * of expected messages. State is prepared through NetworkPrefs and direct server calls before the
 * activity starts.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import example.ApiServer;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 12, 13 and 14: register, login and sync, from the options menu. */
public class AccountTest extends AppTestBase {
	/**
	 * Second account, which owns the networks shared with EMAIL.
	 */
	static final String FRIEND = "friend@mail.example";

	/** Fills the register dialog that the menu opens and gives the answer's message. */
	String register(MainScreenActivity main, String email, String password, String confirm) {
		tapMenu(main, R.id.option_register);
		Dialog form = dialog();
		type(form, R.id.email, email);
		type(form, R.id.password, password);
		type(form, R.id.confirm_password, confirm);
		// The answer arrives in a new dialog, so awaitMessage waits until the latest dialog is no
		// longer the form.
		press(form, OK);
		return awaitMessage(form);
	}

	/** Logs in through the dialog that the sync item opens and gives the answer's message. */
	String login(MainScreenActivity main, String email, String password) {
		tapMenu(main, R.id.option_sync);
		Dialog form = dialog();
		type(form, R.id.email, email);
		type(form, R.id.password, password);
		press(form, OK);
		return awaitMessage(form);
	}

	@Test
	public void registerChecksTheFormThenTheServer() throws Exception {
		// A stored last email must prefill the register form's email field.
		NetworkPrefs.setLastEmail(app, "last@mail.example");
		MainScreenActivity main = startAccepted();
		tapMenu(main, R.id.option_register);
		assertEquals("last@mail.example", ((TextView) dialog().findViewById(R.id.email)).getText().toString());
		press(dialog(), CANCEL);

		// Each bad field gets its own message: a malformed address, a five-letter password, then a
		// confirmation that differs.
		assertEquals(app.getString(R.string.invalid_email), register(main, "nope", PASSWORD, PASSWORD));
		assertEquals(app.getString(R.string.invalid_password), register(main, EMAIL, "short", "short"));
		assertEquals(app.getString(R.string.password_mismatch), register(main, EMAIL, PASSWORD, "password2"));
		assertEquals(app.getString(R.string.register_success), register(main, EMAIL, PASSWORD, PASSWORD));
		// The server now accepts the new credentials.
		assertTrue(call("auth", EMAIL, PASSWORD).contains("true"));

		LocationManager locations = locations();
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// Captured before the tap so the wait can tell the new dialog from the old one.
		Dialog before = dialog();
		tapMenu(main, R.id.option_sync);
		assertEquals(app.getString(R.string.location_error), awaitMessage(before));
		// Registering an email that already exists is refused with its own message.
		assertEquals(app.getString(R.string.duplicate_email), register(main, EMAIL, PASSWORD, PASSWORD));
	}

	@Test
	public void loginRejectsBadInputWrongCredentialsAndNoServer() throws Exception {
		// The account exists on the server, so only the typed input decides each outcome below.
		call("register", EMAIL, PASSWORD);
		NetworkPrefs.setLastEmail(app, EMAIL);
		MainScreenActivity main = startAccepted();
		tapMenu(main, R.id.option_sync);
		assertEquals(EMAIL, ((TextView) dialog().findViewById(R.id.email)).getText().toString());
		press(dialog(), CANCEL);

		String loginError = app.getString(R.string.login_error);
		// A too-short password, a malformed email and a wrong password all give the same login
		// error.
		assertEquals(loginError, login(main, EMAIL, "pass"));
		assertEquals(loginError, login(main, "nope", PASSWORD));
		assertEquals(loginError, login(main, EMAIL, "password2"));
		// With the server stopped, the same correct login becomes a connection error.
		ApiServer.stop();
		assertEquals(app.getString(R.string.connection_error), login(main, EMAIL, PASSWORD));
	}

	/**
	 * Gives the sorted SSIDs stored under key, so lists compare equal whatever order they were
	 * saved in.
	 */
	List<String> ssids(String key) {
		List<String> ssids = new ArrayList<>();
		for (WifiNetwork network : (List<WifiNetwork>) NetworkPrefs.loadNetworkList(key, app)) {
			ssids.add(network.getSsid().toString());
		}
		ssids.sort(null);
		return ssids;
	}

	/** Syncs from the menu, logged in, with a location fix, and gives the answer's message. */
	String sync() {
		loggedIn();
		LocationManager locations = locations();
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainScreenActivity main = startAccepted();
		Dialog before = dialog();
		tapMenu(main, R.id.option_sync);
		// The fix only reaches the app once it has registered a location listener; simulating
		// earlier would deliver it to nobody.
		await(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
		shadowOf(locations).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		// Ten seconds of looper time let delayed work after the fix run before the answer dialog
		// is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		return awaitMessage(before);
	}

	@Test
	public void syncStoresTheServersListsAndResetsOfflineShares() throws Exception {
		// On the server, Home and Attic belong to EMAIL, Cafe is shared with EMAIL, Park with the
		// global user and Private with nobody.
		WifiNetwork attic = network("Attic", "00:11:22:33:44:07", null);
		owns(EMAIL, network("Home", "00:11:22:33:44:01", null));
		call("connection/add", attic.toJson(), EMAIL, PASSWORD);
		WifiNetwork cafe = network("Cafe", "00:11:22:33:44:02", share(0, 0, 0, EMAIL));
		owns(FRIEND, cafe);
		call("connection/add", network("Park", "00:11:22:33:44:08", share(0, 0, 0, "global@global.global")).toJson(),
			FRIEND, PASSWORD);
		call("connection/add", network("Private", "00:11:22:33:44:09", share(0, 0, 0)).toJson(), FRIEND, PASSWORD);

		// Locally Attic is marked deleted, Cafe carries 4000 of counted traffic with its date, and
		// two shares wait offline.
		store("my_networks_deleted", attic);
		Date counted = new Date();
		cafe.setTraffic(4000);
		cafe.setDate(counted);
		store("shared_with_me", cafe);
		NetworkPrefs.incrementOfflineShares(app);
		NetworkPrefs.incrementOfflineShares(app);
		assertEquals(app.getString(R.string.sync_success), sync());

		// Attic is not brought back into the current list, and Private is left out of the shared
		// list.
		assertEquals(Arrays.asList("Home"), ssids("my_networks_current"));
		assertEquals(Arrays.asList("Cafe", "Park"), ssids("shared_with_me"));
		// Cafe keeps the traffic and date counted locally rather than the server's values.
		for (WifiNetwork network : (List<WifiNetwork>) NetworkPrefs.loadNetworkList("shared_with_me", app)) {
			if (network.getSsid().equals("Cafe")) {
				assertEquals(Long.valueOf(4000), network.getTraffic());
				assertEquals(counted, network.getDate());
			}
		}
		// The local count drops to zero on another thread, so it is awaited; the server has
		// recorded both shares.
		await(() -> NetworkPrefs.getOfflineShares(app) == 0);
		assertEquals(2, ApiServer.offlineShares(EMAIL));
	}

	@Test
	public void syncShowsItsErrorForAShareItCannotRead() throws Exception {
		call("register", EMAIL, PASSWORD);
		// This share has no password, security or coordinates, and the test expects it to fail the
		// whole sync.
		WifiNetwork bare = new WifiNetwork();
		bare.setSsid("Park");
		bare.setBssid("00:11:22:33:44:08");
		bare.setShare(share(0, 0, 0, EMAIL));
		owns(FRIEND, bare);
		assertEquals(app.getString(R.string.sync_error), sync());
	}

	@Test
	public void syncShowsItsErrorWhenTheSharesRequestFails() throws Exception {
		call("register", EMAIL, PASSWORD);
		call("register", FRIEND, PASSWORD);
		// A stored share that the server cannot list makes it drop the shares request.
		call("connection/add", "{\"bssid\":\"00:11:22:33:44:08\",\"share\":\"{\\\"users\\\":[0]}\"}",
			FRIEND, PASSWORD);
		assertEquals(app.getString(R.string.sync_error), sync());
	}
}
