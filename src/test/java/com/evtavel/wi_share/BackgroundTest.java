/*
 * Covers work that runs without user input: picking and joining a known network on start, counting
 * traffic on a shared network against its cap, and zeroing traffic counted before today. Each test
 * prepares stored lists, scan results or traffic counters, starts the accepted main screen and
 * reads the outcome back from WifiManager's configured networks, toasts and the stored lists.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Jobs 15, 16 and 17: auto-connect, traffic count and traffic reset. */
public class BackgroundTest extends AppTestBase {
	static final String CAFE = "00:11:22:33:44:02";

	/**
	 * SSIDs as WifiConfiguration holds them, wrapped in quotes.
	 */
	List<String> configured() {
		List<String> ssids = new ArrayList<>();
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			ssids.add(config.SSID);
		}
		return ssids;
	}

	/**
	 * Null when no stored network has the SSID.
	 */
	WifiNetwork stored(String key, String ssid) {
		for (WifiNetwork network : (List<WifiNetwork>) NetworkPrefs.loadNetworkList(key, app)) {
			if (network.getSsid().equals(ssid)) {
				return network;
			}
		}
		return null;
	}

	@Test
	public void autoConnectJoinsTheBestAvailableKnownNetwork() {
		store("my_networks_current", network("Home", "00:11:22:33:44:01", null));
		// Over has already used 500 against a cap of 100, and Bar below is the weakest at -80.
		WifiNetwork over = network("Over", "00:11:22:33:44:03", share(0, 100, 0));
		over.setTraffic(500);
		over.setDate(new Date());
		store("shared_with_me", over, network("Cafe", CAFE, share(0, 0, 0)),
			network("Bar", "00:11:22:33:44:04", share(0, 5000, 0)));
		shadowOf(wifi).setScanResults(Arrays.asList(
			scan("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -40),
			scan("Over", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][ESS]", -40),
			scan("Bar", "00:11:22:33:44:04", "[WPA2-PSK-CCMP][ESS]", -80),
			scan("Cafe", CAFE, "[WPA2-PSK-CCMP][ESS]", -50)));
		startAccepted();
		// The wait ends once Cafe is configured; the equality check then shows nothing else was,
		// not even Home or Over at a stronger -40.
		await(() -> configured().contains("\"Cafe\""));
		assertEquals(Arrays.asList("\"Cafe\""), configured());

		// Only the join broadcast brings the connected toast.
		joined("Cafe", CAFE);
		await(() -> ("Connected to Cafe").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void trafficAtTheLimitShowsTheErrorAndDisconnects() {
		store("shared_with_me", network("Cafe", CAFE, share(0, 1000, 0)));
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", CAFE, "[WPA2-PSK-CCMP][ESS]", -50)));
		// Counters stand at 10000 received and 2000 sent before the join.
		ShadowTrafficStats.setTotalRxBytes(10000);
		ShadowTrafficStats.setTotalTxBytes(2000);
		startAccepted();
		await(() -> configured().contains("\"Cafe\""));
		joined("Cafe", CAFE);
		// Receiving 1500 more after the join gives 11500 + 2000 minus 10000 + 2000, so 1500
		// counted against the 1000 cap.
		ShadowTrafficStats.setTotalRxBytes(11500);

		// Going over the traffic cap shows the max users message.
		await(() -> app.getString(R.string.max_users_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Long.valueOf(1500), stored("shared_with_me", "Cafe").getTraffic());
		// Going over the cap also removes Cafe from the configured networks.
		assertFalse(configured().contains("\"Cafe\""));
	}

	@Test
	public void trafficResetZeroesNetworksDatedBeforeMidnight() {
		// Today's local midnight, the line between traffic that is reset and traffic that is kept.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		WifiNetwork old = network("Old", "00:11:22:33:44:05", share(0, 0, 0));
		old.setTraffic(5000);
		// Old is dated an hour before midnight and Today, below, one minute after.
		old.setDate(new Date(midnight.getTimeInMillis() - 3600000));
		WifiNetwork today = network("Today", "00:11:22:33:44:06", share(0, 0, 0));
		today.setTraffic(7000);
		today.setDate(new Date(midnight.getTimeInMillis() + 60000));
		store("shared_with_me", old, today);

		startAccepted();
		// Checked right after start with no wait, so the reset has finished by then: Old drops to
		// 0 and is redated to midnight itself, while Today keeps 7000 and its later date.
		assertEquals(Long.valueOf(0), stored("shared_with_me", "Old").getTraffic());
		assertEquals(midnight.getTime(), stored("shared_with_me", "Old").getDate());
		assertEquals(Long.valueOf(7000), stored("shared_with_me", "Today").getTraffic());
		assertTrue(stored("shared_with_me", "Today").getDate().after(midnight.getTime()));
	}
}
