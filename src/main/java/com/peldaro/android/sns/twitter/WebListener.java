package com.peldaro.android.sns.twitter;

/**
 * Listener to be used with Dialog.
 * 
 */
public interface WebListener {

	public void onComplete(String response);

	public void onError(String error);

	/**
	 * Takes a DialogError object, whereas onError gets only a message string.
	 */
	public void onDialogError(DialogError error);

	public void onCancel();
}
