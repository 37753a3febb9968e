/*
 * Sends one HTTPS GET to the app's API on a background thread and hands the response body to a
 * ResponseListener. Each public method stores the context and callback, builds a URL from
 * Base64-encoded path segments and calls execute. Because AsyncTask allows only one execute, each
 * instance serves a single request. doInBackground opens a connection that trusts only the bundled
 * certificate.crt and reads the whole body. onPostExecute then calls onResponse with the body, or
 * onStart if an exception was recorded.
 */
package com.evtavel.wi_share;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import lombok.SneakyThrows;

import org.json.JSONArray;

import static com.evtavel.wi_share.NetworkUtils.encodeBase64;

public class SecureRequestTask
	extends AsyncTask {
	private final CharSequence baseUrl = "https://api.example/";
	/**
	 * Set by each request method before execute; loadCertificate needs it to open the asset.
	 */
	private Context context;
	private String requestUrl = "";
	private ResponseListener callback;
	/**
	 * Written by executeRequest on the background thread and read by deliverResult on the UI
	 * thread to choose the callback.
	 */
	private Exception error;

	@Override
	protected Object doInBackground(Object[] params) {
		return executeRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String)result);
	}

	protected String executeRequest(Object... params) {
		try {
			HttpsURLConnection connection = openSecureConnection(requestUrl, context);
			// Set before getInputStream, which is when the connection actually opens. The 5000 ms
			// limit covers connecting only, not reading.
			connection.setConnectTimeout(5000);
			InputStream is = connection.getInputStream();
			return readStream(is);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	protected void deliverResult(String result) {
		// With no recorded error, the body goes to onResponse and may be an empty string.
		// Otherwise onStart is called and the null result is dropped.
		if (error == null)
			callback.onResponse(result);
		else
			callback.onStart();
	}

	private HttpsURLConnection openSecureConnection(String url, Context context) {
		// Reads the bundled certificate, puts it into a fresh key store, builds a TLS context that
		// trusts only that store, then opens the URL with the context's socket factory.
		return connectWithSsl(createSslContext(createKeyStore(loadCertificate(context))), url);
	}

	@SneakyThrows
	private Certificate loadCertificate(Context context) {
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		InputStream certificate = new BufferedInputStream(context.getAssets().open("certificate.crt"));
		return certificateFactory.generateCertificate(certificate);
	}

	@SneakyThrows
	private KeyStore createKeyStore(Certificate certificate) {
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// Loading with a null stream creates an empty store; a KeyStore must be loaded before an
		// entry can be set.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", certificate);
		return keyStore;
	}

	@SneakyThrows
	private SSLContext createSslContext(KeyStore keyStore) {
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		tmf.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers are given, so no client certificate is offered. The trust managers come
		// only from the store with its single entry.
		context.init(null, tmf.getTrustManagers(), null);
		return context;
	}

	@SneakyThrows
	private HttpsURLConnection connectWithSsl(SSLContext context, String url) {
		URL newUrl = new URL(url);
		// openConnection does not connect yet. The cast holds for https URLs such as those built
		// from baseUrl.
		HttpsURLConnection urlConnection = (HttpsURLConnection) newUrl.openConnection();
		urlConnection.setSSLSocketFactory(context.getSocketFactory());
		return urlConnection;
	}

	private String readStream(InputStream is) {
		// The \\A delimiter matches only at the start of the input, so next returns the whole
		// stream as one token. An empty body gives an empty string.
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	public void authenticate(Context context, ResponseListener callback, CharSequence email, CharSequence password)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"auth",
			new CharSequence[] {
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		// A second request method called on the same instance would make AsyncTask throw
		// IllegalStateException on execute.
		execute();
	}

	public void addConnection(WifiNetwork newNetwork,
		CharSequence email, CharSequence password, ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"connection/add",
			new CharSequence[] {
				encodeBase64(newNetwork.toJson()),
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		execute();
	}

	public void shareWithEveryone(CharSequence ssid,
		CharSequence bssid, CharSequence email, CharSequence password, ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"connection/share/everyone",
			new CharSequence[] {
				encodeBase64(ssid.toString()),
				encodeBase64(bssid.toString()),
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		execute();
	}

	public void shareWithUser(CharSequence ssid, CharSequence bssid,
		CharSequence targetUser, CharSequence email, CharSequence password, ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"connection/share/user",
			new CharSequence[] {
				encodeBase64(ssid.toString()),
				encodeBase64(bssid.toString()),
				encodeBase64(targetUser.toString()),
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		execute();
	}

	public void syncNetworks(JSONArray networks, CharSequence email,
		CharSequence password, ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"sync/mynetworks",
			new CharSequence[] {
				encodeBase64(networks.toString()),
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		execute();
	}

	public void syncShares(Location location, CharSequence email,
		CharSequence password,
		ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		// Coordinates are sent as the String.valueOf text of each double, for example 51.5, before
		// Base64 encoding.
		requestUrl = buildUrl(
			"sync/shares",
			new CharSequence[] {
				encodeBase64(String.valueOf(location.getLatitude())),
				encodeBase64(String.valueOf(location.getLongitude())),
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		execute();
	}

	public void updateConnection(WifiNetwork network, CharSequence email, CharSequence password,
		ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"connection/update",
			new CharSequence[] {
				encodeBase64(network.toJson()),
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		execute();
	}

	public void connect(CharSequence ssid, CharSequence bssid, ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		// The connect request sends the device's ANDROID_ID instead of account credentials.
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		requestUrl = buildUrl(
			"connect",
			new CharSequence[] {
				encodeBase64(ssid.toString()),
				encodeBase64(bssid.toString()),
				encodeBase64(deviceId)
			}
		);
		execute();
	}

	public void register(CharSequence email, CharSequence password, ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"register",
			new CharSequence[] {
				encodeBase64(email.toString()),
				encodeBase64(password.toString())
			}
		);
		execute();
	}

	public void updateOfflineShares(int offlineShares, CharSequence email,
		CharSequence password, ResponseListener callback, Context context)
		throws UnsupportedEncodingException {
		this.context = context;
		this.callback = callback;
		requestUrl = buildUrl(
			"user/update/offlineshares",
			new CharSequence[] {
				encodeBase64(String.valueOf(offlineShares)),
				encodeBase64(email.toString()),
				encodeBase64(password.toString()),
			}
		);
		execute();
	}

	private String buildUrl(String path, CharSequence[] params) {
		// Every segment ends with a slash: path auth with values A and B gives baseUrl followed by
		// auth/A/B/. Values are appended exactly as encodeBase64 returns them.
		String finalUrl = baseUrl + path + "/";
		for (CharSequence parameter : params) {
			finalUrl += parameter + "/";
		}
		return finalUrl;
	}
}
