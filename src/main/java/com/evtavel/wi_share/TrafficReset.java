package com.evtavel.wi_share;

import android.app.AlarmManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Zeroes the traffic of networks dated before today's midnight, once at startup and then daily.
 */
public class TrafficReset {
	
	private ScheduledExecutorService scheduler;
	private ScheduledFuture resetTask;
	private CustomApplication app;
	
	public TrafficReset(CustomApplication app){
		this.app = app;
		resetTrafficData();
		scheduleReset();
		com.a.a.g.a("TrafficReset Loaded");
	}
	
	/**
	 * Schedules the traffic data reset to run daily, five minutes after midnight.
	 */
	private void scheduleReset(){
		scheduler = Executors.newSingleThreadScheduledExecutor();
		TrafficResetTask resetRunnable = new TrafficResetTask(this);
		// lastMidnight() is today's past midnight; adding a day minus now plus 300000 ms gives the
		// delay. For example, at 23:00 the first run is in 1 h 5 min. The fixed 24 h period drifts
		// by an hour across daylight-saving changes.
		long initialDelay = lastMidnight().getTime() + AlarmManager.INTERVAL_DAY - new Date().getTime() + 300000;
		resetTask = scheduler.scheduleAtFixedRate(resetRunnable, initialDelay, AlarmManager.INTERVAL_DAY, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Returns a date object resulting from the last midnight in the current timezone
	 */
	private Date lastMidnight(){
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	final void resetTrafficData(){
		try {
			Set<String> networks = new HashSet<String>();
			Date lastMidnight = lastMidnight();
			List<WifiNetwork> list = app.getSharedNetworks();
			for(WifiNetwork n : list){
				// Each network resets at most once a day, since its date moves to that midnight. A
				// null date makes after() throw, so the whole reset saves nothing.
				if(lastMidnight.after(n.getDate())){
					n.setTraffic(0);
					n.setDate(lastMidnight);
				}
				networks.add(n.toString());
			}
			NetworkPrefs.saveNetworkSet(networks, "shared_with_me", true, app);
		} catch (Exception e) {
			//Just ignore exceptions
		}
	}
	
	public void cancel(){
		// cancel(false) and shutdown stop future runs and let a run already in progress finish.
		resetTask.cancel(false);
		scheduler.shutdown();
	}

}
