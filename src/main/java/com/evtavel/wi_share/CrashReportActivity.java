/*
 * Shown after a crash, this screen receives the Throwable as the "exception" extra and asks
 * whether to send a report. The send button, the cancel button and dismissing the dialog are each
 * handled by separate listener classes that are given this activity. Destroying the activity ends
 * the process, so nothing survives leaving this screen.
 */
package com.evtavel.wi_share;

import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class CrashReportActivity extends AppCompatActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash_report);
		
		Throwable exception = (Throwable)getIntent().getSerializableExtra("exception");
		
		com.a.a.g.a(this);
		
		showCrashDialog(exception);
		
		com.a.a.g.a("CrashReport Loaded");
	}

	private void showCrashDialog(final Throwable exception){
		String title = getString(R.string.crash_report_title);
		String message = getString(R.string.crash_report_message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.send_report, new CrashReportSendListener(this, exception))
		.setNegativeButton(R.string.cancel, new CrashReportCancelClickListener(this))
		.setOnCancelListener(new CrashReportCancelListener(this))
		.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the menu empty; the home button is
		// still handled below.
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}
	
	@Override
	public void onDestroy(){
		// Ending this activity ends the whole process: the process is killed first, and exit
		// status 1 follows.
		Process.killProcess(Process.myPid());
		System.exit(1);
	}
}
