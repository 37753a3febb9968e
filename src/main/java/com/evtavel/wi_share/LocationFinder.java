package com.evtavel.wi_share;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

/**
 * Collects fixes from the GPS and network providers. Reports the most accurate one, or a timeout,
 * through LocationResultListener.
 */
public class LocationFinder {
	private final Context context;
	private final LocationManager locationManager;
	private LocationListener listener;
	
	final Handler handler;
	final LocationResultListener callback;
	final int maxAttempts = 20;
	/**
	 * The first check runs at 10 s and later ones once a second. Counting from 10 up to
	 * maxAttempts 20, the timeout fires at the 20 s check.
	 */
	int attempts = 10;
	Location bestLocation;
 
    public LocationFinder(Context context, LocationResultListener callback) {
    	this.context = context;
    	this.callback = callback;
    	// Bound to the calling thread's Looper. The constructor must run on a thread that has one,
    	// such as the UI thread.
    	this.handler = new Handler();
    	this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	
    	createListener();
    	com.a.a.g.a("GetLocation Loaded");
    }
    
    private void createListener() {
    	listener = new LocationUpdateListener(this);
    }
    
    protected void updateBestLocation(Location location) {
    	// If we established there is no best location or this location
		// has better accuracy than our current bestLocation
		if (bestLocation == null || bestLocation.getAccuracy() > location.getAccuracy()) {
			bestLocation = location;
		}
    } 
     
    /**
     * Starts requesting user's location from network & GPS providers and 
     * schedules a timeout check after 10 seconds
     */
    public void start() {
    	com.a.a.g.a("Starting Location Harvesting");
    	if (isLocationAvailable()) {
			// Minimum time 0 and minimum distance 0 ask for every update the provider produces.
			locationManager.requestLocationUpdates(
    	       			LocationManager.GPS_PROVIDER,
    	       			0, 0, listener
			);
        
			locationManager.requestLocationUpdates(
    	       			LocationManager.NETWORK_PROVIDER,
    	       			0, 0, listener
			);
		
			scheduleTimeout(10);
		} else {
			// Reported before start returns when no provider is usable; no updates are requested.
			callback.onLocationTimeout();
		}
    }
     
    /**
     * 
     * @return Boolean indicating whether application is
     * able to get a location 
     */
    private boolean isLocationAvailable() {
    	boolean networkBased = NetworkUtils.isNetworkAvailable(context);
    	boolean gpsBased = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	
        // && binds before ||, so an enabled GPS is enough on its own. The network provider also
        // needs connectivity.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) 
    		   && networkBased || gpsBased;
    }
    
    private void scheduleTimeout(int duration) {
        handler.postDelayed(
        	new LocationTimeoutTask(this),
        	duration * 1000
        );
    }
    
    /**
     * Stops updating user location
     */
    final void stopUpdates() {
    	// Until this runs, the listener keeps receiving fixes and may replace bestLocation.
    	locationManager.removeUpdates(listener);
    }
}
