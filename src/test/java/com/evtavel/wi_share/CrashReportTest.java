/*
 * Checks that a startup failure opens the crash-report screen, and that each way out of that
 * screen closes it. crash() waits for the main screen to finish and returns the intent it started.
 * report() launches whatever activity that intent resolves to.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 18: a failure opens the crash report through its intent action. */
public class CrashReportTest extends AppTestBase {

	/** A stored network that can't be read makes LoadNetworksTask fail and report it. */
	Intent crash() {
		NetworkPrefs.setEulaVersion(app, 4);
		NetworkPrefs.setFirstStart(app, false);
		NetworkPrefs.addToPrefs("unreadable", "my_networks_current", app);
		MainScreenActivity main = start();
		await(() -> main.isFinishing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.evtavel.wi_share.SEND_CRASH_REPORT", intent.getAction());
		return intent;
	}

	CrashReportActivity report(Intent intent) {
		// The intent is copied before the resolved component is set, so the caller's intent stays
		// implicit and can be launched twice, as cancelOrBackCloses does.
		Class<?> target = classOf(new Intent(intent).setComponent(
			app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName()));
		return (CrashReportActivity) launch(target.asSubclass(Activity.class), intent);
	}

	@Test
	public void sendReportsTheException() {
		CrashReportActivity activity = report(crash());
		assertEquals(app.getString(R.string.crash_report_title), title(dialog()));
		press(dialog(), OK);
		assertTrue(activity.isFinishing());
		// Takes the newest entry under tag g, because g also logs its info steps under that tag;
		// the report must be the last entry.
		ShadowLog.LogItem sent = ShadowLog.getLogsForTag("g").get(ShadowLog.getLogsForTag("g").size() - 1);
		assertEquals(Log.ERROR, sent.type);
		assertEquals("Bad String", sent.throwable.getMessage());
	}

	@Test
	public void cancelOrBackCloses() {
		Intent intent = crash();
		CrashReportActivity cancelled = report(intent);
		press(dialog(), CANCEL);
		assertTrue(cancelled.isFinishing());

		CrashReportActivity backed = report(intent);
		dialog().cancel();
		idle();
		assertTrue(backed.isFinishing());
	}
}
