/*
 * Exercises the owned-networks list and the edit screen. myNetworks() stores Home, which has a
 * share, and Attic, which has none, then opens the list from the main menu, and editHome() taps
 * Home's edit button. rows() and texts() read list rows whose first child is the text. The tests
 * check the shown values, deleting, a destroyed list, saving to prefs and to the server, and the
 * map button.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 10 and 11: the owned networks, and editing one. */
public class MyNetworksTest extends AppTestBase {
	/**
	 * The asserted edit values trace this share: 1200 is shown as 1200KB/s and as bandwidth seek
	 * progress 24, 1610612736 bytes over 1024^3 gives 1.50GB, and max users is 3.
	 */
	final WifiNetwork home = network("Home", "00:11:22:33:44:01",
		share(1200, 1610612736L, 3, "friend@mail.example", "global@global.global"));
	final WifiNetwork attic = network("Attic", "00:11:22:33:44:07", null);

	MyNetworksActivity myNetworks() {
		store("my_networks_current", home, attic);
		MainScreenActivity main = startAccepted();
		tapMenu(main, R.id.option_my_networks);
		return next(main, MyNetworksActivity.class);
	}

	/** The rows of a list, each with its text and its image buttons after it. */
	static List<ViewGroup> rows(Activity activity, int container) {
		ViewGroup list = (ViewGroup) activity.findViewById(container);
		List<ViewGroup> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children that aren't ViewGroups are skipped, so an index into the result counts rows
			// only.
			if (list.getChildAt(i) instanceof ViewGroup) {
				rows.add((ViewGroup) list.getChildAt(i));
			}
		}
		return rows;
	}

	static List<String> texts(Activity activity, int container) {
		List<String> texts = new ArrayList<>();
		for (ViewGroup row : rows(activity, container)) {
			texts.add(((TextView) row.getChildAt(0)).getText().toString());
		}
		return texts;
	}

	EditNetworkActivity editHome() {
		MyNetworksActivity activity = myNetworks();
		// The list shows Attic before Home although Home was stored first, so row 1 is Home. In a
		// row, child 1 is the edit button and child 2, used for Attic below, is the delete button.
		rows(activity, R.id.networkContainer).get(1).getChildAt(1).performClick();
		return next(activity, EditNetworkActivity.class);
	}

	@Test
	public void myNetworksListsTheOwnedOnesAndDeleteAsksFirst() {
		MyNetworksActivity activity = myNetworks();
		assertEquals(Arrays.asList("Attic", "Home"), texts(activity, R.id.networkContainer));

		rows(activity, R.id.networkContainer).get(0).getChildAt(2).performClick();
		assertEquals("Delete Attic?", message(dialog()));
		press(dialog(), OK);
		// The list updates later, so the deletion is awaited; afterwards Home stays in the current
		// store and Attic is found in the deleted store.
		await(() -> texts(activity, R.id.networkContainer).equals(Arrays.asList("Home")));
		assertEquals("Home", ((WifiNetwork) NetworkPrefs.loadNetworkList("my_networks_current", app).get(0)).getSsid());
		assertEquals("Attic", ((WifiNetwork) NetworkPrefs.loadNetworkList("my_networks_deleted", app).get(0)).getSsid());

		// Destroyed without finish, as on a rotation: the list no longer follows the app's networks.
		started.remove(started.size() - 1).pause().stop().destroy();
		// Handing the app both networks again must not bring Attic back into the destroyed
		// activity's list.
		app.onCurrentNetworksLoaded(new ArrayList<>(Arrays.asList(home, attic)));
		idle();
		assertEquals(Arrays.asList("Home"), texts(activity, R.id.networkContainer));
	}

	@Test
	public void editShowsTheNetworkAndItsShare() {
		EditNetworkActivity activity = editHome();
		assertEquals("Home", text(activity, R.id.ssidText));
		assertEquals("10.00 Mbps", text(activity, R.id.network_bandwidth));
		assertEquals("20.00 ms", text(activity, R.id.network_latency));
		assertTrue(((SwitchCompat) activity.findViewById(R.id.sharing_enabled_switch)).isChecked());
		// Progress 24 stands for 1200 KB/s, and below, progress 10 is saved as 500, so each step
		// is 50 KB/s.
		assertEquals(24, ((SeekBar) activity.findViewById(R.id.bandwidth_seek_bar)).getProgress());
		assertEquals("1200KB/s", text(activity, R.id.bandwidth_value));
		assertEquals("1.50GB", text(activity, R.id.traffic_value));
		assertEquals("3", text(activity, R.id.max_users_value));
		((SeekBar) activity.findViewById(R.id.max_users_seek_bar)).setProgress(0);
		assertEquals("Unlimited", text(activity, R.id.max_users_value));
		// The everyone address from the share is listed as Everyone.
		assertEquals(Arrays.asList("friend@mail.example", "Everyone"), texts(activity, R.id.shared_users_container));

		((SwitchCompat) activity.findViewById(R.id.sharing_enabled_switch)).setChecked(false);
		assertEquals(View.GONE, activity.findViewById(R.id.shared_with_container).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.restrictions_container).getVisibility());
	}

	@Test
	public void editSsidRemoveAUserAndSave() throws Exception {
		// The server must already hold Home for this account and the app must be logged in, so the
		// save can reach sync/mynetworks, which is checked at the end.
		owns(EMAIL, home);
		loggedIn();
		EditNetworkActivity activity = editHome();
		activity.findViewById(R.id.ssidText).performClick();
		type(dialog(), R.id.edit_ssid, "Home 2");
		press(dialog(), OK);
		assertEquals("Home 2", text(activity, R.id.ssidText));

		// The friend's row is row 0 and its child 1 is the remove button; confirming leaves only
		// Everyone.
		rows(activity, R.id.shared_users_container).get(0).getChildAt(1).performClick();
		assertEquals("Stop sharing with friend@mail.example?", message(dialog()));
		press(dialog(), OK);
		assertEquals(Arrays.asList("Everyone"), texts(activity, R.id.shared_users_container));

		((SeekBar) activity.findViewById(R.id.bandwidth_seek_bar)).setProgress(10);
		tapButton(activity, "Save");
		await(() -> activity.isFinishing());
		assertEquals(app.getString(R.string.changes_saved), ShadowToast.getTextOfLatestToast());
		// Index 1 holds the saved network, so after the save the edited entry comes after Attic.
		WifiNetwork saved = (WifiNetwork) NetworkPrefs.loadNetworkList("my_networks_current", app).get(1);
		assertEquals("Home 2", saved.getSsid());
		assertEquals(Integer.valueOf(500), saved.getShare().getMaxBandwidth());
		assertEquals(Arrays.asList("global@global.global"), saved.getShare().getUsers());
		assertTrue(call("sync/mynetworks", "[]", EMAIL, PASSWORD).contains("Home 2"));
	}

	@Test
	public void showLocationOpensTheMapAndCancelCloses() {
		EditNetworkActivity activity = editHome();
		Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:38.7,-9.1"))
			.setPackage("com.google.android.apps.maps");
		tapButton(activity, "Show location");
		// While nothing resolves the map intent, the button starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		ResolveInfo maps = new ResolveInfo();
		maps.activityInfo = new ActivityInfo();
		maps.activityInfo.packageName = "com.google.android.apps.maps";
		maps.activityInfo.name = "Maps";
		// Once Robolectric's package manager resolves the intent, the same tap starts it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(map, maps);
		tapButton(activity, "Show location");
		assertTrue(map.filterEquals(shadowOf(activity).getNextStartedActivity()));

		// Starting the map leaves the edit screen open; only Cancel finishes it.
		assertFalse(activity.isFinishing());
		tapButton(activity, "Cancel");
		assertTrue(activity.isFinishing());
	}
}
