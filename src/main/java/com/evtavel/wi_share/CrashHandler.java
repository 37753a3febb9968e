/*
 * Hands every uncaught exception, along with its thread, to the application's `handleCrash`.
 */
package com.evtavel.wi_share;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	final CustomApplication app;
	
	CrashHandler(CustomApplication application) {
		app = application;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		app.handleCrash(thread, ex);
	}	
}
