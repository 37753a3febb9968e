/*
 * Stand-in for an outside logging library that can't be had: log(String) writes through
 * android.util.Log.
 */
package com.common.log;

import android.util.Log;

public class Logger {
	public static void log(String message) {
		Log.d("Logger", message);
	}
}
