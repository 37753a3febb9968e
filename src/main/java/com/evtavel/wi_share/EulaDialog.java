/*
 * Shows the end-user agreement only when the installed `versionCode` has not been accepted, and
 * otherwise reports acceptance at once. Package info comes from the `PackageManager`. The title
 * joins the app name and `versionName`, and the message joins the update notes and the EULA text.
 * The accept, decline and cancel handlers share this object's context and callback.
 */
package com.evtavel.wi_share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

public class EulaDialog {
	final Context context;
	final EulaListener callback;
	
	public EulaDialog(Context ctx, EulaListener cb) {
		context = ctx;
		callback = cb;
	}
	
	public void showEula() {
		com.a.a.g.a("Showing EULA");
		
		PackageInfo info = loadPackageInfo();
		
		if (!NetworkPrefs.isEulaAccepted(context, info.versionCode)) {
			String title = context.getString(R.string.app_name) + " v" + info.versionName;
			String message = context.getString(R.string.version_updates) + "\n\n" + context.getString(R.string.eula);
			
			new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.accept, new EulaAcceptListener(this, info))
				.setNegativeButton(R.string.decline, new EulaDeclineListener(this))
				.setOnCancelListener(new EulaCancelListener(this))
				.create().show();
		} else {
			// Already accepted: the callback runs right away and no dialog is created.
			callback.onAccept();
		}
	}
	
	private PackageInfo loadPackageInfo() {
		PackageInfo info = null;
		
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 
					PackageManager.GET_ACTIVITIES
			);
		} catch (PackageManager.NameNotFoundException e) {
			// When the app's own package can't be found, a decline is reported and null is
			// returned.
			callback.onDecline();
		}
		
		return info;
	}
}
