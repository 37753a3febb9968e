/*
 * Process-wide application object that installs the crash handler and holds the current and shared
 * network lists, along with the signed-in email and password. The lists arrive through
 * NetworkListListener callbacks, and each arrival notifies every registered DoneCallback. The
 * getters never return null; before a load they hand out an empty list. Registered listeners stay
 * referenced until removeListener is called.
 */
package com.evtavel.wi_share;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomApplication extends BaseApplication implements NetworkListListener{

	protected List currentNetworks;
	protected List sharedNetworks;	
	private List<DoneCallback> listeners = new ArrayList<>();

	@Override
	public void onCreate(){
		super.onCreate();
		// Every uncaught exception on any thread is routed to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}

	public void handleCrash(Thread thread, Throwable exception){

		Intent intent = new Intent();
		intent.setAction("com.evtavel.wi_share.SEND_CRASH_REPORT");
		// An activity started from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("exception", exception);
		startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
	    System.exit(0);
	}
	
	protected synchronized void setCurrentNetworks(List currentNetworks){
		this.currentNetworks = currentNetworks;
	}
	
	protected synchronized void setSharedNetworks(List sharedNetworks){
		this.sharedNetworks = sharedNetworks;
	}
	
	protected List<WifiNetwork> getCurrentNetworks(){
		// A fresh empty list is created on every call before loading, so anything added to it is
		// not stored.
		return (currentNetworks == null) ? new CopyOnWriteArrayList() : currentNetworks;
	}

	protected List<WifiNetwork> getSharedNetworks(){
		return (sharedNetworks == null) ? new CopyOnWriteArrayList() : sharedNetworks;
	}

	@Override
	public void onCurrentNetworksLoaded(List currentNetworks) {
		// The loaded lists are assigned directly rather than through the synchronized setters, and
		// listeners fire separately after each of the two loads.
		this.currentNetworks = currentNetworks;
		notifyListeners();
	}

	@Override
	public void onSharedNetworksLoaded(List sharedNetworks) {
		this.sharedNetworks = sharedNetworks;
		notifyListeners();
	}

	public synchronized void addListener(DoneCallback listener){
		if(listener != null){
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(DoneCallback listener){
		if(listener != null){
			listeners.remove(listener);
		}
	}

	private void notifyListeners(){
		// Listeners are called in registration order, on whichever thread delivered the load.
		for(DoneCallback listener : listeners){
			listener.onDone();
		}
	}
	
	private CharSequence email;
	private CharSequence password;
	
	protected CharSequence getEmail() {
		return email;
	}

	protected void setEmail(CharSequence email) {
		this.email = email;
	}

	protected CharSequence getPassword() {
		return password;
	}

	protected void setPassword(CharSequence password) {
		this.password = password;
	}
}
