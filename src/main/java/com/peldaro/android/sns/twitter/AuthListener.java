package com.peldaro.android.sns.twitter;

/**
 * Listener for OAuth authentication.
 * 
 */
public interface AuthListener {

	public void authFinished();

	/**
	 * The failure outcome of OAuth authentication, the alternative to authFinished.
	 */
	public void authFailed();

}
