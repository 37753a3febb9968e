package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/** Job 6: connecting to a known network from its details. */
public class ConnectTest extends AppTestBase {
	static final String HOME = "00:11:22:33:44:01";
	static final String CAFE = "00:11:22:33:44:02";

	/** Opens the details of the only network nearby, as the user taps it on the main screen. */
	ConnectionInfoActivity details(WifiNetwork network) {
		shadowOf(wifi).setScanResults(Arrays.asList(scan(network.getSsid().toString(),
			network.getBssid().toString(), "[WPA2-PSK-CCMP][ESS]", -50)));
		MainScreenActivity main = startAccepted();
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.connectionContainer);
		await(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		return next(main, ConnectionInfoActivity.class);
	}

	@Test
	public void connectJoinsTheNetworkAndTellsTheServer() {
		store("my_networks_current", network("Home", HOME, null));
		ConnectionInfoActivity info = details(network("Home", HOME, null));
		Dialog before = dialog();
		info.findViewById(R.id.info_connect_button).performClick();
		WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"Home\"", config.SSID);
		assertEquals("\"pass-Home\"", config.preSharedKey);

		joined("Home", HOME);
		assertEquals("Connected to Home.", awaitMessage(before));
	}

	@Test
	public void fullNetworkShowsTheMaxUsersError() throws Exception {
		WifiNetwork cafe = network("Cafe", CAFE, share(0, 0, 1, EMAIL));
		owns("friend@mail.example", cafe);
		call("connect", "Cafe", CAFE, "device-2");
		store("shared_with_me", cafe);
		ConnectionInfoActivity info = details(cafe);
		Dialog before = dialog();
		info.findViewById(R.id.info_connect_button).performClick();
		joined("Cafe", CAFE);
		assertEquals(app.getString(R.string.max_users_error), awaitMessage(before));
	}

	@Test
	public void noConnectionTimesOutWithTheConnectError() {
		store("my_networks_current", network("Home", HOME, null));
		ConnectionInfoActivity info = details(network("Home", HOME, null));
		Dialog before = dialog();
		info.findViewById(R.id.info_connect_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(app.getString(R.string.connect_error), awaitMessage(before));
		assertTrue(dialog().isShowing());
	}
}
