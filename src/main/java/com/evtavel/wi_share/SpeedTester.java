/*
 * Measures connection speed with three SpeedTestTask downloads run one after another, and the
 * constructor starts the first. Each successful run stores its latency and bandwidth and starts
 * the next. After the third run it reports the plain averages. A failed run goes straight to the
 * callback's onFailure, and no further run starts.
 */
package com.evtavel.wi_share;

public class SpeedTester {
	SpeedTestCallback callback;
	final String url = "https://downloads.example/speedtest-file";
	private double[] latencies;
	private double[] bandwidths;
	private byte attempts;
	private SpeedTestTask task;

	public SpeedTester(SpeedTestCallback callback) {
		this.callback = callback;
		latencies = new double[] {0, 0, 0};
		bandwidths = new double[] {0, 0, 0};
		attempts = 0;
		task = new SpeedTestTask(this);
		task.execute(new Void[0]);
		com.a.a.g.a("SpeedTest Loaded & Running");
	}

	final void recordResult(double latency, double bandwidth) {
		latencies[attempts] = latency;
		bandwidths[attempts] = bandwidth;
		attempts++;
		if (attempts < 3) {
			task = new SpeedTestTask(this);
			task.execute(new Void[0]);
		} else {
			callback.onResult(averageOf(latencies), averageOf(bandwidths));
		}
	}

	private double averageOf(double[] list) {
		double total = 0;
		for (double item : list) {
			total += item;
		}
		return total / list.length;
	}
}
