/*
 * Static helpers shared by the activities. They encode and decode Base64 text, validate email
 * input, and match stored WifiNetwork entries against scan results. They also check connectivity
 * and toggle a progress bar that blocks touches. showProgress and hideProgress are meant to be
 * paired, since only hideProgress restores touch input.
 */
package com.evtavel.wi_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Methods that are utilized in various activities
 */
public class NetworkUtils {

	public static String encodeBase64(String text) throws UnsupportedEncodingException {
		// Text becomes ISO-8859-1 bytes and is encoded with the URL-safe alphabet, with no line
		// breaks and no trailing '=' padding. For example, "ab" encodes to "YWI" rather than
		// "YWI=".
		return Base64.encodeToString(text.getBytes("ISO-8859-1" ), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	@SneakyThrows
	public static String decodeBase64(String text) {
		// Lombok's SneakyThrows lets the checked UnsupportedEncodingException propagate without a
		// throws clause. The decode flags mirror encodeBase64.
		return new String(Base64.decode(text.getBytes("ISO-8859-1" ), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
	}

	public static boolean isValidEmail(CharSequence text) {
		// Null or empty input returns false before the pattern is tried.
		return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/**
	 * Checks if the networks provided contain one matching the scan result
	 */
	public static boolean containsNetwork(ScanResult result, List<WifiNetwork> list){
		for(WifiNetwork n : list){
			if(networkMatches(n, result)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a network matches a scan result
	 */
	public static boolean networkMatches(WifiNetwork n, ScanResult result){
		// Quotes are stripped from both SSIDs so a quoted stored SSID can match a scan result.
		String ssid = WifiConnector.stripQuotes(n.getSsid().toString());
		String bssid = n.getBssid().toString();
		String resultSsid = WifiConnector.stripQuotes(result.SSID);
		String resultBssid = result.BSSID;
		// Both SSID and BSSID must match, and the BSSID comparison is an exact, case-sensitive
		// string compare.
		return ssid.equals(resultSsid) && bssid.equals(resultBssid);
	}

	/**
	 * Verifies the app has access to the internet
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// first.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Shows the circular progress bar
	 */
	protected synchronized static void showProgress(Activity activity){
		activity.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		// FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideProgress clears it.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Hides the circular progress bar
	 */
	protected synchronized static void hideProgress(Activity activity){
		activity.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public static void sendCrashReport(Throwable e, Activity a){
		Intent intent = new Intent();
		// An implicit intent with a custom action. FLAG_ACTIVITY_NEW_TASK lets it start outside
		// the caller's task, and the Throwable travels as a Serializable extra.
		intent.setAction("com.evtavel.wi_share.SEND_CRASH_REPORT");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exception", e);
		a.startActivity(intent);
	}

}
