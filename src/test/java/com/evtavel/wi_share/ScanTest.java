/*
 * Checks the Wi-Fi prompt, the scan list and the details screen against one fixed scene. nearby()
 * stores an owned Home and a shared Cafe and feeds five scan results to the shadow Wi-Fi manager.
 * rows() reads each list row's text plus a label taken from its icon, and details() reads the
 * details screen's lines. tap() opens the details for a row.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 3, 4 and 5: the Wi-Fi prompt, the scan list and a network's details. */
public class ScanTest extends AppTestBase {
	static final String HOME = "00:11:22:33:44:01";
	static final String CAFE = "00:11:22:33:44:02";

	/** An owned network, one shared with me, an unknown one, an open one and a hidden one. */
	void nearby() {
		// Home's share gives the details asserted below: bandwidth 0 shows as Unlimited,
		// 2147483648 bytes over 1024^3 as 2.00 GB, and 3 connected users. Cafe's 100 shows as 100
		// KB/s.
		store("my_networks_current", network("Home", HOME, share(0, 2147483648L, 3)));
		store("shared_with_me", network("Cafe", CAFE, share(100, 0, 0)));
		// Only three of these five results become rows: the one whose capabilities are only [ESS]
		// and the one with an empty SSID are left out.
		shadowOf(wifi).setScanResults(Arrays.asList(
			scan("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -45),
			scan("Open", "00:11:22:33:44:03", "[ESS]", -50),
			scan("Cafe", CAFE, "[WPA2-PSK-CCMP][ESS]", -60),
			scan("", "00:11:22:33:44:04", "[WPA2-PSK-CCMP][ESS]", -60),
			scan("Library", "00:11:22:33:44:05", "[WEP][ESS]", -85)));
	}

	static List<String> rows(Activity activity) {
		LinearLayout container = activity.findViewById(R.id.connectionContainer);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) container.getChildAt(i);
			// The icon is identified by the resource it was created from; any icon other than the
			// owned and shared ones is labelled blocked.
			int icon = shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
			rows.add(((TextView) row.getChildAt(1)).getText() + (icon == R.drawable.ic_person_black_24dp ? " owned"
				: icon == R.drawable.ic_share_black_24dp ? " shared" : " blocked"));
		}
		return rows;
	}

	@Test
	public void scanListsNamedSecuredNetworksWithTheirIcons() {
		nearby();
		MainScreenActivity activity = startAccepted();
		await(() -> rows(activity).size() == 3);
		assertEquals(Arrays.asList("Home owned", "Cafe shared", "Library blocked"), rows(activity));
		// One owned and one shared network were stored, so the app holds two in all.
		assertEquals(2, activity.getCustomApplication().getCurrentNetworks().size()
			+ activity.getCustomApplication().getSharedNetworks().size());
		assertTrue(activity.trafficCounter != null && activity.trafficReset != null);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
	}

	MainScreenActivity startWithWifiOff() {
		nearby();
		// Wi-Fi is turned off and the EULA and first start are marked done, so the first dialog is
		// the Wi-Fi prompt.
		wifi.setWifiEnabled(false);
		NetworkPrefs.setEulaVersion(app, 4);
		NetworkPrefs.setFirstStart(app, false);
		return start();
	}

	@Test
	public void wifiPromptActivateTurnsWifiOnAndScans() {
		MainScreenActivity activity = startWithWifiOff();
		assertEquals(app.getString(R.string.dialog_wifi_disabled_title), title(dialog()));
		press(dialog(), OK);
		assertTrue(wifi.isWifiEnabled());
		await(() -> rows(activity).size() == 3);
	}

	@Test
	public void wifiPromptCancelScansAnyway() {
		MainScreenActivity activity = startWithWifiOff();
		press(dialog(), CANCEL);
		assertFalse(wifi.isWifiEnabled());
		await(() -> activity.autoConnector != null);
		// Cancelling keeps Wi-Fi off; once the auto connector exists, the list is still empty.
		assertEquals(0, rows(activity).size());
	}

	List<String> details(Activity info) {
		LinearLayout container = info.findViewById(R.id.connectionInfoContainer);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			// A plain TextView is a heading; any other child is read as a label and value pair
			// joined by a colon.
			texts.add(child instanceof TextView ? ((TextView) child).getText().toString()
				: ((TextView) ((ViewGroup) child).getChildAt(0)).getText() + ": "
				+ ((TextView) ((ViewGroup) child).getChildAt(1)).getText());
		}
		return texts;
	}

	ConnectionInfoActivity tap(MainScreenActivity activity, int row) {
		((LinearLayout) activity.findViewById(R.id.connectionContainer)).getChildAt(row).performClick();
		return next(activity, ConnectionInfoActivity.class);
	}

	static int visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void tappingARowShowsDetailsAndTheButtonsTheModelAllows() {
		nearby();
		MainScreenActivity activity = startAccepted();
		await(() -> rows(activity).size() == 3);

		// Rows follow the order asserted above: row 0 is Home, row 1 is Cafe and row 2 is Library.
		ConnectionInfoActivity home = tap(activity, 0);
		assertEquals("Home", home.getTitle());
		assertEquals(Arrays.asList("General information", "Signal strength: Excellent",
			"Bandwidth: 10.00 Mbps", "Latency: 20 ms", "Restrictions", "Bandwidth: Unlimited",
			"Daily traffic: 2.00  GB", "Connected users: 3"), details(home));
		assertEquals(View.VISIBLE, visible(home, R.id.info_connect_button));
		assertEquals(View.VISIBLE, visible(home, R.id.info_share_button));
		assertEquals(View.VISIBLE, visible(home, R.id.info_add_network_button));

		ConnectionInfoActivity cafe = tap(activity, 1);
		assertTrue(details(cafe).contains("Bandwidth: 100 KB/s"));
		assertEquals(View.VISIBLE, visible(cafe, R.id.info_connect_button));
		assertEquals(View.GONE, visible(cafe, R.id.info_share_button));

		ConnectionInfoActivity library = tap(activity, 2);
		// The blocked network shows just two lines and can be added but not connected to.
		assertEquals(2, details(library).size());
		assertEquals(View.GONE, visible(library, R.id.info_connect_button));
		assertEquals(View.VISIBLE, visible(library, R.id.info_add_network_button));
	}
}
