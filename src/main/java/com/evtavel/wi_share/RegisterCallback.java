/*
 * Registration result handler for `OptionsActivity`. It shows progress while a request runs. On
 * success, on a status error or on a connection failure it hides progress and shows the matching
 * dialog.
 */
package com.evtavel.wi_share;

class RegisterCallback implements RegisterListener {
	final OptionsActivity activity;
	
	RegisterCallback(OptionsActivity act) {
		activity = act;
	}
	
	@Override
	public void showProgress() {
		NetworkUtils.showProgress(activity);
	}
    
	@Override
    public void onSuccess() {
    	NetworkUtils.hideProgress(activity);
		
		DialogFactory.createDialog(
				activity.getString(R.string.title_success),
				activity.getString(R.string.register_success),
				activity
		).show();
    }
    
	@Override
    public void showError(int status) {
    	int message;

    	// Status codes map to messages: 0 is an invalid email, 1 a duplicate email and 2 an
    	// invalid password; any other value, such as 3 or -1, falls to password mismatch.
    	switch (status) {
    		case 0:
    			message = R.string.invalid_email;
    			break;
    			
    		case 1:
    			message = R.string.duplicate_email;
    			break;
    			
    		case 2:
    			message = R.string.invalid_password;
    			break;
    		
    		default:
    			message = R.string.password_mismatch;
    	}
    	
    	NetworkUtils.hideProgress(activity);
    	
    	DialogFactory.createDialog(
			activity.getString(R.string.title_error),
			activity.getString(message),
			activity
    	).show();
    }
    
	@Override
    public void onFailure() {
    	NetworkUtils.hideProgress(activity);
    	
    	DialogFactory.connectionErrorDialog(activity).show();
    }
}
