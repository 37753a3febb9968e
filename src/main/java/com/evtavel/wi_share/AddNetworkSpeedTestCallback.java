/*
 * Receives the speed test's outcome for the add-network screen: a result stores latency and
 * bandwidth on the activity's networkModel and moves on to the location step, while a failure
 * shows the retry error instead; both paths hide the progress indicator.
 */
package com.evtavel.wi_share;

class AddNetworkSpeedTestCallback implements SpeedTestCallback {
	
	final AddNetworkActivity activity;
	
	AddNetworkSpeedTestCallback(AddNetworkActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Both results are narrowed to float before they are stored on the model.
	 */
	public void onResult(double latency, double bandwidth){
		activity.networkModel.setLatency(Float.valueOf((float) latency));
		activity.networkModel.setBandwidth(Float.valueOf((float) bandwidth));
		activity.showLocationStep();
		// Progress is hidden only after the location step is shown.
		NetworkUtils.hideProgress(activity);
	}

	@Override
	public void onFailure() {
		activity.showError(activity.getString(R.string.try_again_error));
		NetworkUtils.hideProgress(activity);
	}
	
}
