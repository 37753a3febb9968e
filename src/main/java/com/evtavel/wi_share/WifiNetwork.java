package com.evtavel.wi_share;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Wi-Fi network to be shared
 */
public class WifiNetwork implements Comparable{
	/**
	 * the ssid of the network
	 */
	private CharSequence ssid;

	/**
	 * the bssid of the network
	 */
	private CharSequence bssid;

	/**
	 * the password for the network
	 */
	private CharSequence password;

	/**
	 * the security of the network
	 */
	private CharSequence security;

	/**
	 * The {@link ShareLimits} of the network
	 */
	private ShareLimits share;

	/**
	 * the latitude of the network's location
	 */
	private Double latitude;

	/**
	 * the longitude of the network's location
	 */
	private Double longitude;

	/**
	 * the average bandwidth
	 */
	private Float bandwidth;

	/**
	 * the average latency
	 */
	private Float latency;

	/**
	 * the traffic volume
	 */
	private Long traffic;

	/**
	 * the date of the network
	 */
	private Date date;

	/**
	 * Orders networks by SSID only, ignoring case, so the order does not match equals, which
	 * compares SSID and BSSID exactly. Comparing with anything other than a WifiNetwork throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(final Object o) {
		return compareSsid((WifiNetwork) o);
	}

	/**
	 * Instantiate a new {@link WifiNetwork}
	 */
	public WifiNetwork() {
	}

	/**
	 * Instantiate a new {@link WifiNetwork} from the string
	 *
	 * @param networkString the input string
	 */
	public WifiNetwork(final String networkString) {
		// Parses the form written by toString: eleven slash-separated fields in a fixed order
		// (ssid, bssid, password, security, latitude, longitude, share, traffic, date, latency,
		// bandwidth). Each field is Base64 text, or "#" for null.
		try {
			String fields[] = networkString.split("/");
			// A null field is written as "#", so no field is empty and the count is never changed
			// by split dropping trailing empty strings.
			if (fields.length != 11) {
				throw new Exception("Bad String");
			}
			this.ssid = decodeField(fields[0]);
			this.bssid = decodeField(fields[1]);
			this.password = decodeField(fields[2]);
			this.security = decodeField(fields[3]);
			final String latitudeString = decodeField(fields[4]);
			this.latitude = latitudeString == null ? null : Double.valueOf(latitudeString);
			final String longitudeString = decodeField(fields[5]);
			this.longitude = longitudeString == null ? null : Double.valueOf(longitudeString);
			final String shareString = decodeField(fields[6]);
			// The share field decodes to the ShareLimits string form, which holds its own
			// slash-separated fields.
			this.share = shareString == null ? null : new ShareLimits(shareString);
			final String trafficString = decodeField(fields[7]);
			this.traffic = trafficString == null ? null : Long.valueOf(trafficString);
			final String dateString = decodeField(fields[8]);
			// The date field holds epoch milliseconds as decimal text.
			this.date = dateString == null ? null : new Date(Long.valueOf(dateString));
			final String latencyString = decodeField(fields[9]);
			this.latency = latencyString == null ? null : Float.valueOf(latencyString);
			final String bandwidthString = decodeField(fields[10]);
			this.bandwidth = bandwidthString == null ? null : Float.valueOf(bandwidthString);
		} catch (Throwable e) {
			// Every failure, including a wrong field count or a bad number, reaches the caller
			// unwrapped and undeclared, for example as NumberFormatException.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Instantiate a new {@link WifiNetwork}, from the given JSON object.
	 * @param object the JSON object holding the network's fields
	 * @throws JSONException if a required field is missing
	 */
	public WifiNetwork(JSONObject object) throws JSONException {
		// Traffic and date are not read from JSON, so they stay null and read back as 0 and the
		// epoch. Numbers are read as strings and then parsed. A missing key throws JSONException.
		this.ssid = object.getString("ssid");
		this.bssid = object.getString("bssid");
		this.password = object.getString("password");
		this.security = object.getString("security");
		this.latitude = Double.valueOf(object.getString("latitude"));
		this.longitude = Double.valueOf(object.getString("longitude"));
		this.latency = Float.valueOf(object.getString("latency"));
		this.bandwidth = Float.valueOf(object.getString("bandwidth"));
		// isNull is true for an absent key and for JSON null. Otherwise "share" holds a nested
		// JSON string, which matches what toJson writes.
		if(!object.isNull("share")) {
			this.share = new ShareLimits(new JSONObject(object.getString("share")));
		}
	}

	/**
	 * Returns the ssid of the network
	 *
	 * @return the ssid
	 */
	public CharSequence getSsid() {
		return this.ssid;
	}

	/**
	 * Returns the bssid of the network
	 *
	 * @return the bssid
	 */
	public CharSequence getBssid() {
		return this.bssid;
	}

	/**
	 * Returns the password of the network
	 *
	 * @return the password
	 */
	public CharSequence getPassword() {
		return this.password;
	}

	/**
	 * Returns the security type of the network
	 *
	 * @return the security type
	 */
	public CharSequence getSecurity() {
		return this.security;
	}

	/**
	 * Returns the {@link ShareLimits} of the network
	 *
	 * @return the {@link ShareLimits}
	 */
	public ShareLimits getShare() {
		return this.share;
	}

	/**
	 * Returns the latitude of the network's location
	 *
	 * @return the latitude
	 */
	public Double getLatitude() {
		return this.latitude;
	}

	/**
	 * Returns the longitude of the network's location
	 *
	 * @return the longitude
	 */
	public Double getLongitude() {
		return this.longitude;
	}

	/**
	 * Sets the ssid of the network
	 *
	 * @param ssid the ssid
	 */
	public void setSsid(final CharSequence ssid) {
		this.ssid = ssid;
	}

	/**
	 * Sets the bssid of the network
	 *
	 * @param bssid the bssid
	 */
	public void setBssid(final CharSequence bssid) {
		this.bssid = bssid;
	}

	/**
	 * Sets the password of the network
	 *
	 * @param password the password
	 */
	public void setPassword(final CharSequence password) {
		this.password = password;
	}

	/**
	 * Sets the security type of the network
	 *
	 * @param security the security type
	 */
	public void setSecurity(final CharSequence security) {
		this.security = security;
	}

	/**
	 * Sets the latitude of the network
	 *
	 * @param latitude the latitude to set
	 */
	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Sets the longitude of the network
	 *
	 * @param longitude the longitude to set
	 */
	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Sets the {@link ShareLimits} of the network
	 *
	 * @param share the share to set
	 */
	public void setShare(final ShareLimits share) {
		this.share = share;
	}

	/**
	 * Gets the traffic of the network
	 *
	 * @return the traffic
	 */
	public Long getTraffic() {
		// A null traffic value is reported as 0, so callers of this getter never get null.
		if (traffic == null) {
			return 0L;
		} else {
			return traffic;
		}
	}

	/**
	 * Sets the traffic of the network
	 *
	 * @param traffic the traffic to set
	 */
	public void setTraffic(final long traffic) {
		this.traffic = traffic;
	}

	/**
	 * Adds to the total traffic
	 *
	 * @param bytes the amount to add
	 */
	public void addTraffic(final long bytes) {
		// The first addition sets the value directly, because adding to a null Long would fail on
		// unboxing.
		if (traffic == null) {
			this.traffic = bytes;
		} else {
			this.traffic += bytes;
		}
	}

	/**
	 * Returns the date of the network
	 *
	 * @return the date
	 */
	public Date getDate() {
		// A null date is reported as the epoch, which is time 0.
		if (date == null) {
			return new Date(0L);
		} else {
			return date;
		}
	}

	/**
	 * Sets the date of the network
	 *
	 * @param date the date to set
	 */
	public void setDate(final Date date) {
		this.date = date;
	}

	/**
	 * Returns the average latency
	 *
	 * @return the latency
	 */
	public Float getLatency() {
		return latency;
	}

	/**
	 * Sets the latency for the network
	 *
	 * @param latency the latency to set
	 */
	public void setLatency(final Float latency) {
		this.latency = latency;
	}

	/**
	 * Returns the average bandwidth of the network
	 *
	 * @return the bandwidth
	 */
	public Float getBandwidth() {
		return bandwidth;
	}

	/**
	 * Sets the average bandwidth of the network
	 *
	 * @param bandwidth the bandwidth to set
	 */
	public void setBandwidth(final Float bandwidth) {
		this.bandwidth = bandwidth;
	}

	/**
	 * Two networks are equal when they have the same class, SSID and BSSID. CharSequence equality
	 * depends on the implementation, so a String and a StringBuilder with the same text are not
	 * equal.
	 */
	@Override
	public boolean equals(final Object object) {
		boolean equal = false;

		if (object != null) {
			if (this == object) {
				equal = true;
			} else if (this.getClass() == object.getClass()) {
				final WifiNetwork otherNetwork = (WifiNetwork) object;
				equal = ssid.equals(otherNetwork.getSsid()) && bssid.equals(otherNetwork.getBssid());
			}
		}

		return equal;
	}

	/**
	 * Serialize this {@link WifiNetwork} into a JSON string
	 *
	 * @return a JSON serialisation of this object
	 */
	public String toJson() {
			// Returns "" if any put fails. Traffic is written but the date is not, so a date does
			// not survive a JSON round trip.
			JSONObject object = new JSONObject();
			String jsonString = "";
			try {
				object.put("ssid", getSsid());
				object.put("bssid", getBssid());
				object.put("password", getPassword());
				object.put("security", getSecurity());
				object.put("latitude", getLatitude());
				object.put("longitude", getLongitude());
				object.put("latency", getLatency());
				object.put("bandwidth", getBandwidth());
				// Share is stored as a JSON string, not as a nested object, because the JSON
				// constructor reads it back with getString.
				if (getShare() == null) {
					object.put("share", JSONObject.NULL);
				} else {
					object.put("share", getShare().toJson());
				}
				if (getTraffic() != null) {
					object.put("traffic", getTraffic());
				}
				jsonString = object.toString();
			} catch (JSONException e) {
			}
		return jsonString;
	}

	/**
	 * Serialize this {@link WifiNetwork} into a string
	 *
	 * @return a serialisation of this object
	 */
	@Override
	public String toString() {
		// Returns null if encoding fails.
		String encodedNetwork = null;
		try {
			// The field order must match the indices used by the string constructor. Traffic and
			// date go through their getters, so a null traffic is written as 0 and a null date as
			// "0", never as "#".
			encodedNetwork = encodeField(getSsid()) + "/" + encodeField(getBssid()) + "/" + encodeField(getPassword()) + "/" + encodeField(getSecurity()) + "/" + encodeField(getLatitude()) + "/" + encodeField(getLongitude()) + "/" + encodeField(getShare()) + "/" + encodeField(getTraffic()) + "/" + encodeField(String.valueOf(getDate().getTime())) + "/" + encodeField(getLatency()) + "/" + encodeField(getBandwidth());
		} catch (Exception e) {
		}
		return encodedNetwork;
	}

	/**
	 * Null becomes "#". Any other value is written as Base64 of its toString, so ShareLimits is
	 * embedded in its own string form.
	 */
	private String encodeField(final Object object) throws UnsupportedEncodingException {
		return object != null ? NetworkUtils.encodeBase64(object.toString()) : "#";
	}

	/**
	 * "#" marks a null field. Every other value is Base64-decoded.
	 */
	private String decodeField(final String value) {
		return (value.equals("#")) ? null : NetworkUtils.decodeBase64(value);
	}

	/**
	 * Compares two networks based on their ssid, ignoring case
	 * @param network2 the network to be compared with this object
	 * @return a negative number if this object's ssid comes before network2's, 0 if they are equal and a positive number if it comes after network2's
	 */

	public int compareSsid(final WifiNetwork network2) {
		// Both SSIDs must be non-null.
		return this.getSsid().toString().compareToIgnoreCase(network2.getSsid().toString());
	}

	/**
	 * Rethrows the given throwable unchanged, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as it is. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
