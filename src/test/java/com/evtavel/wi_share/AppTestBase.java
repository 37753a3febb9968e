/*
 * Base for the app's Robolectric tests: each test gets the application, its WifiManager and a
 * running ApiServer, and afterwards every activity it launched is torn down. Helpers play the
 * device's part, scan results, joins, location and connectivity, and the user's, taps on menus,
 * buttons and dialogs, while await keeps the main looper turning until background threads show
 * their effect. Activities must be started through launch so teardown can find them; call reaches
 * the server directly for setup.
 */
package com.evtavel.wi_share;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.TextView;

import example.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the server stand-in for each test and gives the device's side: Wi-Fi, scans, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Main test account; PASSWORD is also the password of every other account the tests create.
	 */
	static final String EMAIL = "owner@mail.example";
	static final String PASSWORD = "password1";
	CustomApplication app;
	WifiManager wifi;
	/**
	 * Every controller made by launch, kept so stopServer can destroy the activities.
	 */
	final List<org.robolectric.android.controller.ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		app = (CustomApplication) RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// A fixed device id; ConnectTest passes a different id to the server to act as a second
		// device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		ApiServer.start();
	}

	/** The app keeps listeners and its connector in statics, which outlive a test's application. */
	@After
	public void stopServer() throws Exception {
		// Each started activity goes through pause, stop and destroy, except crash report
		// activities, which are left as they are.
		for (org.robolectric.android.controller.ActivityController<?> controller : started) {
			if (!(controller.get() instanceof CrashReportActivity)) {
				controller.pause().stop().destroy();
			}
		}
		ApiServer.stop();
		// Both fields are looked up by name, so renaming them in NetworkPrefs or WifiConnector
		// breaks every test's teardown.
		Field listeners = NetworkPrefs.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
		Field instance = WifiConnector.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	<T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible before it is
		// returned.
		org.robolectric.android.controller.ActivityController<T> controller =
			Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Starts the activity that the given one asked for last. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		// With nothing started the intent is null and this throws; a start of another class fails
		// with its component named.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return launch(type, intent);
	}

	/** Starts the app from its launcher entry with the EULA accepted and the tutorial seen. */
	MainScreenActivity startAccepted() {
		NetworkPrefs.setEulaVersion(app, 4);
		NetworkPrefs.setFirstStart(app, false);
		MainScreenActivity activity = start();
		// Waits until the activity has set autoConnector, so tests begin only once auto-connect
		// exists.
		await(() -> activity.autoConnector != null);
		return activity;
	}

	/** Starts the app with only this network nearby and taps its row for the details. */
	ConnectionInfoActivity details(String ssid, String bssid) {
		// A single WPA2 result at -50, so the list has exactly one row to tap.
		shadowOf(wifi).setScanResults(Arrays.asList(scan(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", -50)));
		MainScreenActivity main = startAccepted();
		android.view.ViewGroup rows = (android.view.ViewGroup) main.findViewById(R.id.connectionContainer);
		// Rows fill from the scan after start, so the test waits for the one row before tapping
		// it.
		await(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		return next(main, ConnectionInfoActivity.class);
	}

	MainScreenActivity start() {
		// Uses the manifest's launcher activity rather than a fixed class; the cast fails if that
		// is not MainScreenActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (MainScreenActivity) launch(
			classOf(launch).asSubclass(Activity.class), launch);
	}

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background threads do their part. */
	static void await(BooleanSupplier condition) {
		// The 15-second deadline is wall time, and the loop sleeps 10 ms between checks so other
		// threads can progress.
		long end = System.currentTimeMillis() + 15000;
		// Idling before the first check runs work already posted, so a condition it satisfies
		// passes at once.
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	static AlertDialog dialog() {
		// Latest dialog shown anywhere in the app; the cast expects a support AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Waits for a new dialog and gives its message. */
	static String awaitMessage(Dialog before) {
		// A new dialog is told apart from before by identity, so callers must capture before ahead
		// of the action that shows the dialog.
		await(() -> dialog() != before && dialog().isShowing());
		return message(dialog());
	}

	static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// Idling runs the click's posted work before the caller asserts.
		idle();
	}

	/** Taps the button that shows the label. */
	static void tapButton(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the label, ignoring case, so the
		// filter keeps only buttons with exactly that text; with none left, get(0) throws.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(view -> !(view instanceof android.widget.Button) || !((TextView) view).getText().toString().equals(label));
		found.get(0).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The device's location service, with the app allowed to use it. */
	LocationManager locations() {
		// Both location permissions are granted on every call, so tests need not grant them
		// beforehand.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION);
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	/** Taps an item of the options menu as the action bar shows it. */
	static void tapMenu(Activity activity, int id) {
		// A fresh MenuBuilder is filled by the activity's own onCreateOptionsMenu, and
		// performIdentifierAction then reaches its item handler as a tap would.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		menu.performIdentifierAction(id, 0);
		idle();
	}

	static WifiNetwork network(String ssid, String bssid, ShareLimits share) {
		WifiNetwork network = new WifiNetwork();
		network.setSsid(ssid);
		network.setBssid(bssid);
		// The password is built from the SSID, so Home gets pass-Home, which ConnectTest expects
		// in the configuration.
		network.setPassword("pass-" + ssid);
		network.setSecurity("PSK");
		network.setLatitude(38.7);
		network.setLongitude(-9.1);
		network.setLatency(20f);
		network.setBandwidth(10f);
		network.setShare(share);
		return network;
	}

	static ShareLimits share(int maxBandwidth, long maxTraffic, int maxUsers, String... users) {
		// Users go into a mutable ArrayList because Arrays.asList alone is fixed-size, and
		// RemoveUserListener removes from a share's list.
		return new ShareLimits(maxBandwidth, maxTraffic, maxUsers, new ArrayList<>(Arrays.asList(users)));
	}

	void store(String key, WifiNetwork... networks) {
		for (WifiNetwork network : networks) {
			// Each network is stored under its toString form, the same form DeleteNetworkListener
			// removes by.
			NetworkPrefs.addToPrefs(network.toString(), key, app);
		}
	}

	static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		result.frequency = 2412;
		return result;
	}

	/** The radio joins the network and tells the app so. */
	void joined(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Connection info is set before the broadcast so a receiver that reads WifiManager sees
		// the joined network.
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi).setConnectionInfo(info);
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
			NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
		// The broadcast is delivered on the main looper, hence the idle.
		app.sendBroadcast(intent);
		idle();
	}

	/** A request to the server stand-in, as the app makes it, for a test's own setup. */
	static String call(String path, String... args) throws Exception {
		// Each argument is Base64-encoded with the app's NetworkUtils and becomes its own path
		// segment, so auth with an email and a password gives auth, then two encoded segments.
		StringBuilder url = new StringBuilder("https://api.example/" + path + "/");
		for (String arg : args) {
			url.append(NetworkUtils.encodeBase64(arg)).append('/');
		}
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url.toString()).openConnection();
		// The \A delimiter makes next return the whole body at once; an empty body throws.
		return new Scanner(connection.getInputStream()).useDelimiter("\\A").next();
	}

	/** Registers the user and puts the network on the server as theirs. */
	static void owns(String email, WifiNetwork network) throws Exception {
		call("register", email, PASSWORD);
		call("connection/add", network.toJson(), email, PASSWORD);
	}

	void loggedIn() {
		// Puts credentials on the application without going through the login dialog.
		app.setEmail(EMAIL);
		app.setPassword(PASSWORD);
	}

	static final int OK = DialogInterface.BUTTON_POSITIVE;
	static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
