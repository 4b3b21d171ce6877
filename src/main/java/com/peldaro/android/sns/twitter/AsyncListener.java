package com.peldaro.android.sns.twitter;

/**
 * Listener for showing and hiding a waiting dialog during background work.
 * 
 */
public interface AsyncListener {

	public void showWaitingDlg();
	
	/**
	 * Counterpart of showWaitingDlg; dismisses the dialog it displayed.
	 */
	public void hideWaitingDlg();
}
