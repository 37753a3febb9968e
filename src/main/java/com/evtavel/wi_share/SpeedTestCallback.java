package com.evtavel.wi_share;

/**
 *  callback to notify that the speed test might have finished
 */
public interface SpeedTestCallback {
	/**
	 * notifies this {@link SpeedTestCallback} that the result are available
	 * @param latency the average request-response latency
	 * @param bandwidth the average downstream bandwidth
	 */
	public void onResult(double latency, double bandwidth);

	/**
	 * notifies the {@link SpeedTestCallback} that a problem has occured
	 */
	public void onFailure();
}
