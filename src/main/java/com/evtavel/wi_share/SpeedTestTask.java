/*
 * Runs one timed HTTPS download in the background for SpeedTester and reports the timing when it
 * completes. download takes three timestamps: before the stream is opened, when it is returned,
 * and after the body is read. A non-null result marks success. onPostExecute turns the timestamps
 * into latency and bandwidth for recordResult, or reports failure through the owner's callback.
 */
package com.evtavel.wi_share;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SpeedTestTask extends AsyncTask {
	final SpeedTester owner;
	private byte[] downloadedData;
	private long startTime;
	private long responseTime;
	private long endTime;

	protected SpeedTestTask(SpeedTester owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return download((Void[]) params);
	}

	protected Object download(Void... voids) {
		Object result = null;

		try {
			// connect to the host of the test file
			URL url = new URL(owner.url);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			startTime = System.nanoTime();
			InputStream inputStream = con.getInputStream();
			responseTime = System.nanoTime();
			downloadedData = readStream(inputStream);
			endTime = System.nanoTime();
			inputStream.close();
			con.disconnect();
			result = new Object();
		} catch (Exception e) {
		}
		return result;
	}

	private byte[] readStream(final InputStream inputStream) {
		final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		final int bufferSize = 8192*4;
		final byte[] buffer = new byte[bufferSize];
		int len;
		try {
			// An IOException partway through keeps the bytes read so far, and download still
			// returns a non-null result.
			while((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}
		} catch(IOException e) {
		}
		return byteBuffer.toByteArray();
	}

	@Override
	protected void onPostExecute(Object serverResponse) {
		if (serverResponse == null) {
			// return a failure
			owner.callback.onFailure();
		} else {
			// compute bandwidth
			double size = downloadedData.length * 8.0/(1000000d);
			double transmissionTime = ((double) endTime - responseTime)/(1000000000d);
			double bandwidth = size/transmissionTime;	// Mb/s
			double latency = ((double) responseTime - startTime)/(1000000d);
			// call recordResult
			owner.recordResult(latency, bandwidth);
		}
	}
}
