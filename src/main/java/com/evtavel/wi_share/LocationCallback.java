package com.evtavel.wi_share;

class LocationCallback implements SpeedTestCallback {
	
	final AddNetworkActivity activity;
	
	LocationCallback(AddNetworkActivity a){
		this.activity = a;
	}
	
	/**
	 * Both results are narrowed to float before they are stored on the model.
	 */
	public void onResult(double download, double upload){
		activity.networkModel.setLatency(Float.valueOf((float) download));
		activity.networkModel.setBandwidth(Float.valueOf((float) upload));
		activity.showLocationStep();
		// Progress is hidden only after the location step is shown.
		NetworkUtils.hideProgress(activity.getThis());
	}

	@Override
	public void onFailure() {
		activity.showError(activity.getString(R.string.try_again_error));
		NetworkUtils.hideProgress(activity.getThis());
	}
	
}
