/*
 * Taps connect in a nearby network's details and checks what follows: the configuration
 * WifiManager receives, the dialog once the radio joins, and the server's count of users. The
 * server caps each share's users, so a join by a second device id shows the cap from either side;
 * without any join the attempt ends in the connect error.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

/** Job 6: connecting to a known network from its details. */
public class ConnectTest extends AppTestBase {
	static final String HOME = "00:11:22:33:44:01";
	static final String CAFE = "00:11:22:33:44:02";

	/** Taps connect in the details of the owned network nearby. */
	Dialog connectHome() {
		// Home is stored as the user's own network, with no share.
		store("my_networks_current", network("Home", HOME, null));
		ConnectionInfoActivity info = details("Home", HOME);
		Dialog before = dialog();
		info.findViewById(R.id.info_connect_button).performClick();
		return before;
	}

	@Test
	public void connectJoinsTheNetworkAndTellsTheServer() throws Exception {
		owns(EMAIL, network("Home", HOME, share(0, 0, 1)));
		Dialog before = connectHome();
		WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"Home\"", config.SSID);
		assertEquals("\"pass-Home\"", config.preSharedKey);

		joined("Home", HOME);
		assertEquals("Connected to Home.", awaitMessage(before));
		// With a cap of one user and this device connected, a second device id is refused.
		assertTrue(call("connect", "Home", HOME, "device-2").contains("maximum users exceeded"));
	}

	@Test
	public void fullNetworkShowsTheMaxUsersError() throws Exception {
		WifiNetwork cafe = network("Cafe", CAFE, share(0, 0, 1, EMAIL));
		owns("friend@mail.example", cafe);
		// A second device takes the only place before this device connects.
		call("connect", "Cafe", CAFE, "device-2");
		store("shared_with_me", cafe);
		ConnectionInfoActivity info = details("Cafe", CAFE);
		Dialog before = dialog();
		info.findViewById(R.id.info_connect_button).performClick();
		joined("Cafe", CAFE);
		assertEquals(app.getString(R.string.max_users_error), awaitMessage(before));
	}

	@Test
	public void noConnectionTimesOutWithTheConnectError() {
		Dialog before = connectHome();
		// No join broadcast comes; eleven seconds of looper time let the connect attempt give up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(app.getString(R.string.connect_error), awaitMessage(before));
	}
}
