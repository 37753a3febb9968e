/*
 * Stand-in for the app's server (https://api.example/) and its speed-test host
 * (https://downloads.example/speedtest-file), which can't be had here. It serves both on
 * 127.0.0.1:443 with the certificate in stubs/server.p12 (the app's assets/certificate.crt) and
 * keeps users, networks, shares, offline-share counts and connected devices in memory for its run.
 * Every path segment is the app's URL-safe Base64; every answer is {"success":..., "error":...}.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	static final String EVERYONE = "global@global.global";
	private static HttpsServer server;
	private static final Map<String, String> passwords = new HashMap<>();
	private static final Map<String, Integer> offlineShares = new HashMap<>();
	private static final Map<String, List<JSONObject>> networks = new HashMap<>();
	private static final Map<String, Set<String>> devices = new HashMap<>();

	/** Starts the server with empty state. */
	public static synchronized void start() throws Exception {
		stop();
		char[] password = "wi_share".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(keyStore, password);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", ApiServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		passwords.clear();
		offlineShares.clear();
		networks.clear();
		devices.clear();
	}

	public static synchronized int offlineShares(String email) {
		return offlineShares.getOrDefault(email, 0);
	}

	private static void handle(HttpExchange exchange) {
		try {
			byte[] body;
			String path = exchange.getRequestURI().getRawPath();
			if (path.equals("/speedtest-file")) {
				body = new byte[2 * 1024 * 1024];
				new Random().nextBytes(body);
			} else {
				body = answer(path).toString().getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Throwable e) {
			exchange.close();
		}
	}

	private static synchronized JSONObject answer(String path) throws Exception {
		List<String> segments = new ArrayList<>();
		for (String segment : path.split("/")) {
			if (!segment.isEmpty()) {
				segments.add(segment);
			}
		}
		String[] routes = {"connection/share/everyone", "connection/share/user", "connection/add",
			"connection/update", "sync/mynetworks", "sync/shares", "user/update/offlineshares",
			"register", "auth", "connect"};
		for (String route : routes) {
			int length = route.split("/").length;
			if (segments.size() > length && String.join("/", segments.subList(0, length)).equals(route)) {
				List<String> args = new ArrayList<>();
				for (String segment : segments.subList(length, segments.size())) {
					args.add(new String(Base64.getUrlDecoder().decode(segment), StandardCharsets.ISO_8859_1));
				}
				return call(route, args);
			}
		}
		return error("unknown request");
	}

	private static JSONObject call(String route, List<String> args) throws Exception {
		if (route.equals("register")) {
			if (passwords.containsKey(args.get(0))) {
				return error("duplicate email");
			}
			if (args.get(1).length() < 7) {
				return error("password too short");
			}
			passwords.put(args.get(0), args.get(1));
			networks.put(args.get(0), new ArrayList<>());
			return ok();
		}
		if (route.equals("connect")) {
			return connect(args.get(1), args.get(2));
		}
		// Every other call ends in the caller's email and password.
		String email = args.get(args.size() - 2);
		if (!args.get(args.size() - 1).equals(passwords.get(email))) {
			return error("wrong credentials");
		}
		List<JSONObject> own = networks.get(email);
		switch (route) {
			case "auth":
				return ok();
			case "connection/add":
				JSONObject added = network(new JSONObject(args.get(0)));
				own.remove(find(own, added.getString("bssid")));
				own.add(added);
				return ok();
			case "connection/update":
				JSONObject updated = network(new JSONObject(args.get(0)));
				JSONObject old = find(own, updated.getString("bssid"));
				if (old == null) {
					return error("network not found");
				}
				own.set(own.indexOf(old), updated);
				return ok();
			case "connection/share/everyone":
				return share(find(own, args.get(1)), EVERYONE);
			case "connection/share/user":
				String target = args.get(2);
				if (target.equals(email)) {
					return error("users are the same");
				}
				if (!passwords.containsKey(target)) {
					return error("user not registered");
				}
				return share(find(own, args.get(1)), target);
			case "sync/mynetworks":
				JSONArray deleted = new JSONArray(args.get(0));
				for (int i = 0; i < deleted.length(); i++) {
					own.remove(find(own, new JSONObject(deleted.getString(i)).getString("bssid")));
				}
				return ok().put("data", new JSONObject().put("connections", new JSONArray(own)));
			case "sync/shares":
				JSONArray shares = new JSONArray();
				for (Map.Entry<String, List<JSONObject>> owner : networks.entrySet()) {
					for (JSONObject network : owner.getValue()) {
						List<String> users = users(network);
						if (!owner.getKey().equals(email) && (users.contains(email) || users.contains(EVERYONE))) {
							shares.put(network);
						}
					}
				}
				return ok().put("data", new JSONObject().put("shares", shares));
			case "user/update/offlineshares":
				offlineShares.merge(email, Integer.valueOf(args.get(0)), Integer::sum);
				return ok();
			default:
				return error("unknown request");
		}
	}

	/** Records the device on the network, unless its share's max users are already connected. */
	private static JSONObject connect(String bssid, String device) throws Exception {
		int maxUsers = 0;
		for (List<JSONObject> own : networks.values()) {
			JSONObject network = find(own, bssid);
			if (network != null && !network.isNull("share")) {
				maxUsers = network.getJSONObject("share").getInt("max_users");
			}
		}
		Set<String> connected = devices.computeIfAbsent(bssid, key -> new HashSet<>());
		Set<String> others = new HashSet<>(connected);
		others.remove(device);
		if (maxUsers > 0 && others.size() >= maxUsers) {
			return error("maximum users exceeded");
		}
		connected.add(device);
		return ok();
	}

	private static JSONObject share(JSONObject network, String user) throws Exception {
		if (network == null) {
			return error("network not found");
		}
		if (network.isNull("share")) {
			network.put("share", new JSONObject().put("max_bandwidth", 0).put("max_traffic", 0)
				.put("max_users", 0).put("users", new JSONArray()));
		}
		if (users(network).contains(user)) {
			return error("already shared");
		}
		network.getJSONObject("share").getJSONArray("users").put(new JSONObject().put("email", user));
		return ok();
	}

	/** The app sends its share as a JSON string; it is kept, and answered, as an object. */
	private static JSONObject network(JSONObject sent) throws Exception {
		if (!sent.isNull("share")) {
			sent.put("share", new JSONObject(sent.getString("share")));
		}
		return sent;
	}

	private static List<String> users(JSONObject network) throws Exception {
		List<String> users = new ArrayList<>();
		if (!network.isNull("share")) {
			JSONArray array = network.getJSONObject("share").optJSONArray("users");
			for (int i = 0; array != null && i < array.length(); i++) {
				users.add(array.getJSONObject(i).getString("email"));
			}
		}
		return users;
	}

	private static JSONObject find(List<JSONObject> list, String bssid) throws Exception {
		for (JSONObject network : list) {
			if (network.getString("bssid").equals(bssid)) {
				return network;
			}
		}
		return null;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("success", true);
	}

	private static JSONObject error(String message) throws Exception {
		return new JSONObject().put("success", false).put("error", message);
	}
}
