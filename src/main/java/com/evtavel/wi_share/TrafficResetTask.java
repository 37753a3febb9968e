package com.evtavel.wi_share;

/**
 * Task to reset the traffic data when the day ends
 */
class TrafficResetTask implements Runnable{

	final TrafficReset resetter;
	
	TrafficResetTask(TrafficReset resetter){
		this.resetter = resetter;
	}
	
	/**
	 * Runs on the TrafficReset scheduler thread every 24 hours.
	 */
	public void run(){
		resetter.resetTrafficData();
	}
}
