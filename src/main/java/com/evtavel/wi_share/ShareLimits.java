package com.evtavel.wi_share;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to specify the share limits of a given {@link WifiNetwork}
 * allows serialization of the object to JSON and to a string
 * and creation by parsing a previously serialized string
 */

public class ShareLimits {
	private Integer maxBandwidth;
	private Long maxTraffic;
	private Integer maxUsers;
	private List users;

	/**
	 * Instantiate with the given parameters
	 *
	 * @param maxBandwidth the BandWidth limit
	 * @param maxTraffic   the Traffic Limit
	 * @param maxUsers     the maximum Number of users for this network
	 * @param usersList    the list of users allowed to connect, the mock user {global@global.global} stands for everyone
	 */
	public ShareLimits(final int maxBandwidth, final long maxTraffic, final int maxUsers, final List usersList) {
		// The list is kept by reference, so later changes made through getUsers stay on this
		// object.
		this.maxBandwidth = maxBandwidth;
		this.maxTraffic = maxTraffic;
		this.maxUsers = maxUsers;
		this.users = usersList;
	}

	/**
	 * Instantiate from a string
	 *
	 * @param limitsString the string to unmarshall from
	 */
	public ShareLimits(final String limitsString) {
		// Parses four slash-separated fields. The first three are Base64 numbers. The fourth is
		// "#" for no users or Base64 of the joined user list. Failures reach the caller unwrapped.
		try {
			// start parsing the enclosed string
			final String[] fields = limitsString.split("/");
			if (fields.length != 4) {
				throw new Exception("Bad String");
			}
			// decode and assign maxBandWidth
			this.maxBandwidth = Integer.valueOf(NetworkUtils.decodeBase64(fields[0]));
			// decode and assign traffic
			this.maxTraffic = Long.valueOf(NetworkUtils.decodeBase64(fields[1]));
			// decode and assign maxUsers
			this.maxUsers = Integer.valueOf(NetworkUtils.decodeBase64(fields[2]));
			// Starts empty so that "#" gives an empty list, not null.
			users = new ArrayList();
			// decode and assign users
			final String encodedUsers = fields[3];
			if (!encodedUsers.equals("#")) {
				users = parseUsers(NetworkUtils.decodeBase64(encodedUsers));
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Instantiate the share limits with values contained in the JSONObject
	 *
	 * @param jsonObject a json object holding the share limits
	 * @throws JSONException if a required field is missing
	 */
	public ShareLimits(JSONObject jsonObject) throws JSONException {
		// Users are an array of objects, each with an "email" key. A missing or null "users" entry
		// gives an empty list. A missing limit key throws JSONException.
		this.maxBandwidth = jsonObject.getInt("max_bandwidth");
		this.maxTraffic = jsonObject.getLong("max_traffic");
		this.maxUsers = jsonObject.getInt("max_users");
		this.users = new ArrayList();
		if (!jsonObject.isNull("users")) {
			final JSONArray usersArray = jsonObject.getJSONArray("users");
			for (int i = 0; i < usersArray.length(); i++) {
				JSONObject userObject = usersArray.getJSONObject(i);
				users.add(userObject.getString("email"));
			}
		}
	}

	/**
	 * Retrieves the max BandWidth limit
	 *
	 * @return the max BandWidth limit
	 */
	public Integer getMaxBandwidth() {
		return this.maxBandwidth;
	}

	/**
	 * Sets the max BandWidth limit
	 *
	 * @param maxBandwidth the BandWidth limit to set
	 */
	public void setMaxBandwidth(final Integer maxBandwidth) {
		this.maxBandwidth = maxBandwidth;
	}

	/**
	 * Retrieves the max Traffic limit
	 *
	 * @return the max traffic limit
	 */
	public Long getMaxTraffic() {
		return this.maxTraffic;
	}

	/**
	 * Sets the max Traffic limit
	 *
	 * @param traffic the traffic limit to set
	 */
	public void setMaxTraffic(final long traffic) {
		this.maxTraffic = traffic;
	}

	/**
	 * Gets the max number of users allowed to connect to the network
	 *
	 * @return the max number of users allowed to connect to the network
	 */
	public Integer getMaxUsers() {
		return this.maxUsers;
	}

	/**
	 * Sets the max number of users allowed to connect to the network
	 *
	 * @param maxUsers the number of users allowed to set
	 */
	public void setMaxUsers(final Integer maxUsers) {
		this.maxUsers = maxUsers;
	}

	/**
	 * Gets the (email addresses of the) users allowed to connect to the network.
	 *
	 * @return a list containing the (email addresses of the) users allowed to connect to the network
	 */
	public List getUsers() {
		// A null list is replaced by a fresh empty list that is not stored, so anything added to
		// it is lost.
		if (users == null) {
			return new ArrayList();
		} else {
			return this.users;
		}
	}

	/**
	 * Sets the (email addresses of the) users allowed to connect to the network
	 *
	 * @param usersList the list of (email addresses of the) users allowed to connect to the network sets
	 */
	public void setUsers(final List usersList) {
		this.users = usersList;
	}

	/**
	 * Serializes the Share Limits into a JSON string
	 *
	 * @return the json string
	 */
	public String toJson() {
		// Returns null if building the JSON fails.
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {
			jsonObject.put("max_bandwidth", getMaxBandwidth());
			jsonObject.put("max_traffic", getMaxTraffic());
			jsonObject.put("max_users", getMaxUsers());
			jsonObject.put("users", usersToJsonArray());
			jsonString = jsonObject.toString();
		} catch (Exception e) {
		}
		return jsonString;
	}

	/**
	 * Each element must be a String, or the cast fails.
	 */
	private JSONArray usersToJsonArray() throws JSONException {
		JSONArray array = new JSONArray();
		for (String email : (List<String>) users) {
			JSONObject object = new JSONObject();
			object.put("email", email);
			array.put(object);
		}
		return array;
	}

	/**
	 * Serializes the Share Limits into a string, that can be easily unmarshalled
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		String encodedMaxBandwidth = null;
		String encodedMaxTraffic = null;
		String encodedMaxUsers = null;
		String encodedUsers = null;
		String shareLimitsString = null;
		try {
			// String.valueOf turns a null limit into the text "null" rather than failing.
			encodedMaxBandwidth = NetworkUtils.encodeBase64(String.valueOf(maxBandwidth));
			encodedMaxTraffic = NetworkUtils.encodeBase64(String.valueOf(maxTraffic));
			encodedMaxUsers = NetworkUtils.encodeBase64(String.valueOf(maxUsers));
			encodedUsers = NetworkUtils.encodeBase64(joinUsers());
			// An empty user encoding is written as "#" so the field is never empty.
			shareLimitsString = encodedMaxBandwidth + "/" + encodedMaxTraffic + "/" + encodedMaxUsers + "/" + (encodedUsers.equals("") ? "#" : encodedUsers);
		} catch (Exception e) {
		}
		return shareLimitsString;
	}

	/**
	 * Each user is Base64-encoded and followed by "/". For two users with encodings A and B the
	 * result is "A/B/".
	 */
	private String joinUsers() {
		String encodedUsers = "";
		try {
			Iterator iterator = users.iterator();
			while (iterator.hasNext()) {
				encodedUsers += NetworkUtils.encodeBase64((String) iterator.next()) + "/";
			}
		} catch (UnsupportedEncodingException e) {
		}
		return encodedUsers;
	}

	private List parseUsers(final String usersString) {
		final List users = new ArrayList();
		// split drops the trailing empty string left by the last "/", so "A/B/" yields exactly two
		// users.
		final String[] encodedUsers = usersString.split("/");
		for (final String encodedUser : encodedUsers) {
			users.add(NetworkUtils.decodeBase64(encodedUser));
		}
		return users;
	}

	/**
	 * Rethrows the given throwable unchanged, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
