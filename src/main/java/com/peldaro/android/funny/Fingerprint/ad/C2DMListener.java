/*
 * Callbacks for registration outcomes and incoming push messages, implemented by
 * CommonC2DMListener.
 */
package com.peldaro.android.funny.Fingerprint.ad;

public interface C2DMListener {
	public void registered(String id);
	
	public void unregistered();
	
	public void registration_failed(String error);
	
	public void message(String key, String message);
}
