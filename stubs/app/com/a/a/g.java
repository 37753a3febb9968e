/*
 * Stand-in for an obfuscated crash-report and analytics library that can't be had: a(Context)
 * starts it, a(String) logs a step and a(Throwable) sends a report, all through android.util.Log.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

public class g {
	public static void a(Context context) {
		Log.i("g", "started for " + context.getPackageName());
	}

	public static void a(String step) {
		Log.i("g", step);
	}

	public static void a(Throwable error) {
		Log.e("g", "crash report", error);
	}
}
