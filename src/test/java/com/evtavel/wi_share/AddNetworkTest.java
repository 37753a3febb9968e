/*
 * Walks the add-network screen through its steps, connect, speed test, location and login, with
 * Robolectric shadows playing the radio, connectivity and location services and ApiServer as the
 * server. The main test checks what each step leaves on networkModel and where the finished
 * network ends up, locally and on the server. The error test breaks each step in turn on one
 * activity, so every step is retried after its failure.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 7: adding a network after a connection, a speed test and a location fix. */
public class AddNetworkTest extends AppTestBase {
	/**
	 * BSSID of the one network the scan reports.
	 */
	static final String LIBRARY = "00:11:22:33:44:05";

	/** Opens the add screen from the details of the nearby network, as the user taps through. */
	AddNetworkActivity addScreen() {
		ConnectionInfoActivity info = details("Library", LIBRARY);
		info.findViewById(R.id.info_add_network_button).performClick();
		return next(info, AddNetworkActivity.class);
	}

	/**
	 * Sets the Wi-Fi state the connectivity service reports; the speed test refuses to run while
	 * it is disconnected.
	 */
	void wifiConnected(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
			connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	static boolean shown(AddNetworkActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	void connect(AddNetworkActivity activity, String joinedSsid) {
		((EditText) activity.findViewById(R.id.networkPassword)).setText("library-pass");
		activity.findViewById(R.id.connectButton).performClick();
		// The radio joins joinedSsid; a name other than Library shows how the screen handles a
		// join to the wrong network.
		joined(joinedSsid, LIBRARY);
		// The progress bar hides once the connect step has its answer, whether it succeeded or
		// not.
		await(() -> !shown(activity, R.id.progress_bar));
	}

	void speedTest(AddNetworkActivity activity) {
		activity.findViewById(R.id.speedTestButton).performClick();
		await(() -> !shown(activity, R.id.progress_bar));
	}

	@Test
	public void connectSpeedTestLocationAndLoginAddTheNetwork() throws Exception {
		call("register", EMAIL, PASSWORD);
		NetworkPrefs.setLastEmail(app, EMAIL);
		AddNetworkActivity activity = addScreen();
		connect(activity, "Library");
		// The configured key is the typed password wrapped in quotes.
		assertEquals("\"library-pass\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
		assertTrue(shown(activity, R.id.speedTestButton));
		assertEquals(app.getString(R.string.speed_test_title), text(activity, R.id.title));

		// Without a connected Wi-Fi state the speed test would show the not-connected error
		// instead.
		wifiConnected(true);
		speedTest(activity);
		assertTrue(shown(activity, R.id.getLocationButton));
		// Latency and bandwidth reach the model through AddNetworkSpeedTestCallback.onResult.
		assertTrue(activity.networkModel.getLatency() > 0 && activity.networkModel.getBandwidth() > 0);

		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		activity.findViewById(R.id.getLocationButton).performClick();
		// A fix with known coordinates, so the stored latitude can be checked at the end.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.15);
		fix.setLongitude(-8.61);
		fix.setAccuracy(5);
		shadowOf(locations()).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		// The login dialog comes prefilled with the last email saved at the start of the test.
		Dialog login = dialog();
		assertEquals(EMAIL, ((TextView) login.findViewById(R.id.email)).getText().toString());
		type(login, R.id.password, PASSWORD);
		press(login, OK);
		// The activity finishes only after the server has accepted the network.
		await(() -> activity.isFinishing());
		assertEquals(app.getString(R.string.add_network_success), ShadowToast.getTextOfLatestToast());
		List<WifiNetwork> mine = NetworkPrefs.loadNetworkList("my_networks_current", app);
		assertEquals("Library", mine.get(0).getSsid());
		assertEquals(41.15, mine.get(0).getLatitude(), 0.001);
		// Listing the owner's networks with an empty local list returns the new network, password
		// included.
		assertTrue(call("sync/mynetworks", "[]", EMAIL, PASSWORD).contains("library-pass"));
	}

	@Test
	public void eachStepShowsItsError() throws Exception {
		call("register", EMAIL, PASSWORD);
		AddNetworkActivity activity = addScreen();
		// Joining a different SSID counts as a failed connect and puts the connect button back.
		connect(activity, "Elsewhere");
		assertEquals(app.getString(R.string.try_again_error), text(activity, R.id.error));
		assertTrue(shown(activity, R.id.connectButton));

		connect(activity, "Library");
		wifiConnected(false);
		activity.findViewById(R.id.speedTestButton).performClick();
		assertEquals(app.getString(R.string.error_not_connected), text(activity, R.id.error));

		wifiConnected(true);
		speedTest(activity);
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		activity.findViewById(R.id.getLocationButton).performClick();
		assertEquals(app.getString(R.string.location_error), text(activity, R.id.error));

		// Credentials held by the application with a wrong password make the final upload fail at
		// login.
		app.setEmail(EMAIL);
		app.setPassword("wrong-password");
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		activity.findViewById(R.id.getLocationButton).performClick();
		shadowOf(locations()).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		// Captured before the looper runs so awaitMessage can recognise the login error dialog as
		// new.
		Dialog before = dialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(app.getString(R.string.login_error), awaitMessage(before));
		// A failed login leaves nothing in the local list.
		assertTrue(NetworkPrefs.loadNetworkList("my_networks_current", app).isEmpty());
	}

	@Test
	public void showPasswordSwitchesTheInputAndCancelCloses() {
		AddNetworkActivity activity = addScreen();
		EditText password = (EditText) activity.findViewById(R.id.networkPassword);
		CheckBox show = (CheckBox) activity.findViewById(R.id.show_password);
		show.performClick();
		// Checked shows plain text; unchecked puts the password variation back.
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		show.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		tapButton(activity, "Cancel");
		assertTrue(activity.isFinishing());
	}
}
