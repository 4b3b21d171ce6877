/*
 * Stand-in for the RevMob fullscreen ad: there is no ad to show, and show() says so.
 */
package com.revmob.ads.fullscreen;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
	private RevMobAdsListener mListener;
	
	public RevMobFullscreen(RevMobAdsListener listener) {
		mListener = listener;
	}
	
	public void show() {
		mListener.onRevMobAdNotReceived("stand-in: no ads");
	}
}
