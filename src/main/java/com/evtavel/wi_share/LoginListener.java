package com.evtavel.wi_share;

/**
 * Implementers show progress in onStart and must hide it in each of the other three methods.
 */
public interface LoginListener {
	/**
	 * Fired before the login attempt is made
	 */
	public void onStart();
	
	/**
	 * Called after active email and password are verified & saved
	 */
	public void onSubmit(CharSequence email, CharSequence password);
	
	/**
	 * Called when email / password is invalid
	 */
	public void onFailure();
	
	/**
	 * Called when cannot connect to the server
	 */
	public void onServerError();
}
