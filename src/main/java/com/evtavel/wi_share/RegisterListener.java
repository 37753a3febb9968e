/*
 * Callbacks through which registration reports progress, field errors by code and its final
 * outcome.
 */
package com.evtavel.wi_share;

public interface RegisterListener {
	void showProgress();
	/**
	 * Codes in use: 0 invalid email, 1 duplicate email, 2 password too short, 4 passwords differ.
	 */
	void showError(int code);
	void onSuccess();
	void onFailure();
}
