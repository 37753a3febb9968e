package com.evtavel.wi_share;

/**
 * Task that checks for traffic updates and informs the user
 * if the limit is reached
 */
class TrafficCountTask implements Runnable {
	
	final WifiTrafficCounter counter;
	
	TrafficCountTask(WifiTrafficCounter counter){
		this.counter = counter;
	}
	
	public void run(){
		if(counter.currentNetwork != null ){
			// A share whose max traffic is 0 is neither counted nor checked.
			if(counter.currentNetwork.getShare() == null || 
					counter.currentNetwork.getShare().getMaxTraffic() != 0){
				//Updates the traffic numbers
				counter.currentNetwork.addTraffic(counter.trafficUsed());
				try {
					NetworkPrefs.replaceInPrefs(counter.currentNetwork, "shared_with_me", counter.activity);
				} catch (Exception e) {} //Ignore any exceptions
				
				ShareLimits limits = counter.currentNetwork.getShare();
				// The limit is reached at or above max; for example, max 1000 with traffic 1000
				// shows the error.
				if(limits != null && limits.getMaxTraffic() <= counter.currentNetwork.getTraffic() && 
						limits.getMaxTraffic() != 0){
					counter.showMaxUsersError();
				}			
				// A new snapshot makes the next run add only new bytes.
				counter.snapshotTraffic();
			}
		}
	}
}
