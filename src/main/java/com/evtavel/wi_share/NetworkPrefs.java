package com.evtavel.wi_share;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manages operations with the app's Shared Preferences
 */
public class NetworkPrefs {

	/**
	 * Listeners stay registered for the life of the process until removeListener is called.
	 */
	private static List<NetworkListListener> listeners = new ArrayList<>();

	/**
	 * Adds the given network to the given set
	 *
	 * @param network    the serialized network to add
	 * @param preference the {@link String} denoting the set to add to
	 * @param context    a {@link Context} object
	 */
	public static synchronized void addToPrefs(final String network, final String preference, final Context context) {
		// Every method of this class reads and writes the same preferences file, "wi_share_prefs".
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);

		Set<String> savedNetworks = preferences.getStringSet(preference, null);

		if (savedNetworks == null) {
			savedNetworks = new HashSet<>();
		} else {
			// the set returned by SharedPreferences must not be modified
			savedNetworks = new HashSet<>(savedNetworks);
		}
		// Set semantics drop only an identical string, so two entries for the same BSSID with
		// different contents can both be stored.
		savedNetworks.add(network);	// add the new element
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(preference, savedNetworks);
		editor.apply();
		// Listeners are notified from the in-memory set, which may be before apply has finished
		// writing it to disk.
		notifyListenersFromSet(savedNetworks, preference);
	}

	/**
	 * Gets the stored networks for the preference
	 *
	 * @param preference the key denoting the networks to retrieve
	 * @param context    a {@link Context} object
	 * @return a {@link Set} containing the serialized networks stored for the given preference
	 */
	public static synchronized Set getStoredNetworks(final String preference, final Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);

		final Set<String> savedNetworks = preferences.getStringSet(preference, null);

		// Returns a copy that callers may change. Iterators of CopyOnWriteArraySet work on a
		// snapshot, so removeFromPrefs and replaceInPrefs can remove entries while looping.
		return savedNetworks == null ? new CopyOnWriteArraySet() : new CopyOnWriteArraySet(savedNetworks);
	}

	/**
	 * Removes the first stored entry with the same BSSID field (index 1, compared in its encoded
	 * form). An entry removed from "my_networks_current" is also recorded in
	 * "my_networks_deleted". The set is saved and listeners notified even when nothing matched.
	 */
	public static void removeFromPrefs(final String networkToDelete, final String preference, final Context context) {
		Log.e("prefHelper", "deleted" + networkToDelete.split("/")[1]);
		Set<String> savedNetworks = getStoredNetworks(preference, context);
		final String networkBssid = networkToDelete.split("/")[1];
		for (String network : savedNetworks) {
			if (!networkBssid.equals(network.split("/")[1])) {
				continue;
			}
			savedNetworks.remove(network);
			if (preference.equals("my_networks_current")) {	// if it is a network we share mark it as deleted
				addToPrefs(network, "my_networks_deleted", context);
			}
			break;
		}
		saveNetworkSet(savedNetworks, preference, true, context);
	}

	/**
	 * Replaces the stored entry with the same BSSID. If none matches, nothing is saved and no
	 * listener is notified, so this cannot add a new network.
	 */
	public static void replaceInPrefs(WifiNetwork network, String prefKey, final Context context) {
		Set<String> savedNetworks = getStoredNetworks(prefKey, context);
		final String updatedString = network.toString();
		final String networkBssid = updatedString.split("/")[1];
		for (String networkString : savedNetworks) {
			if (networkBssid.equals(networkString.split("/")[1])) {
				savedNetworks.remove(networkString);
				savedNetworks.add(updatedString);	// add the new element
				saveNetworkSet(savedNetworks, prefKey, true, context);
				break;
			}
		}
	}

	/**
	 * Add a listener to be notified when the network lists are loaded
	 *
	 * @param listener the listener objects to add
	 */
	public static void addListener(final NetworkListListener listener) {
		// Null is ignored. Duplicates are kept, so a listener added twice is notified twice.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a listener
	 *
	 * @param listener a listener object
	 */
	public static void removeListener(final NetworkListListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * If any stored string fails to parse, the whole notification is skipped without an error.
	 */
	private static synchronized void notifyListenersFromSet(final Set<String> networkSet, final String key) {
		try {
			// parse the strings
			WifiNetwork[] savedNetworksArray = parseNetworks(networkSet, key);
			// notify the listeners
			notifyListeners(new CopyOnWriteArrayList(savedNetworksArray), key);
		} catch (Exception e) {
		}
	}

	/**
	 * Only "my_networks_current" and "shared_with_me" reach listeners, and other keys notify
	 * nobody. An exception from one listener stops the remaining ones.
	 */
	private static synchronized void notifyListeners(final List networks, final String key) {
		try {
			for (final NetworkListListener listener : listeners) {
				if (listener != null) {
					if (key.equals("my_networks_current")) {
						listener.onCurrentNetworksLoaded(networks);
					} else if (key.equals("shared_with_me")) {
						listener.onSharedNetworksLoaded(networks);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike notification, a parse failure here reaches the caller.
	 */
	public static synchronized List loadNetworkList(final String key, final Context context) {
		Set<String> savedNetworks = getStoredNetworks(key, context);
		// convert the strings to WifiNetwork objects
		WifiNetwork[] savedNetworksArray = parseNetworks(savedNetworks, key);
		return new CopyOnWriteArrayList(savedNetworksArray);
	}

	private static synchronized WifiNetwork[] parseNetworks(final Set<String> savedNetworks, final String key) {
		WifiNetwork[] savedNetworksArray = new WifiNetwork[savedNetworks.size()];
		int i = 0;
		for (String networkString : savedNetworks) {
			savedNetworksArray[i] = new WifiNetwork(networkString);
			i++;
		}
		// Only the current list is sorted, by SSID ignoring case. Other lists keep the set's
		// iteration order, which is unspecified.
		if (key.equals("my_networks_current")) {	// sort, if this is a shared list
			Arrays.sort(savedNetworksArray);
		}
		return savedNetworksArray;
	}

	/**
	 * Saves a set of networks to the given preference key
	 *
	 * @param networkSet the set of networks
	 * @param key        the preference key
	 * @param notify     flag denoting whether to notify registered listeners
	 * @param context    a {@link Context} object
	 */
	public static void saveNetworkSet(final Set networkSet, final String key, final boolean notify, final Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(key, networkSet);
		editor.apply();
		if (notify) {
			notifyListenersFromSet(networkSet, key);
		}
	}

	public static int getOfflineShares(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		// A counter that was never written reads as 0.
		return preferences.getInt("offline_shares", 0);
	}

	public static void incrementOfflineShares(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		int shares = preferences.getInt("offline_shares", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("offline_shares", shares + 1);
		editor.apply();
	}

	public static void resetOfflineShares(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("offline_shares", 0);
		editor.apply();

	}

	/**
	 * True only on an exact version match. A version never set reads as 0.
	 */
	public static boolean isEulaAccepted(Context context, int version) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		int currentEulaVersion = preferences.getInt("eula", 0);
		return version == currentEulaVersion;
	}

	public static void setEulaVersion(Context context, int version) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("eula", version);
		editor.apply();
	}

	public static int getEulaVersion(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		return preferences.getInt("eula", 0);
	}

	public static boolean isFirstStart(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		// Stays true until setFirstStart(false) is called.
		return preferences.getBoolean("first_start", true);
	}

	public static void setFirstStart(Context context, boolean firstStart) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("first_start", firstStart);
		editor.apply();
	}

	public static String getLastEmail(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		// Returns "" when no email has been saved.
		return preferences.getString("last_email", "");
	}

	public static void setLastEmail(Context context, String email) {
		SharedPreferences preferences = context.getSharedPreferences("wi_share_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("last_email", email);
		editor.apply();
	}
}
