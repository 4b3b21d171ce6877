/*
 * Stand-in for the RevMob ad SDK's listener: the callbacks the app implements.
 */
package com.revmob;

public interface RevMobAdsListener {
	public void onRevMobAdReceived();
	
	public void onRevMobAdNotReceived(String message);
	
	public void onRevMobAdDisplayed();
	
	public void onRevMobAdDismiss();
	
	public void onRevMobAdClicked();
}
