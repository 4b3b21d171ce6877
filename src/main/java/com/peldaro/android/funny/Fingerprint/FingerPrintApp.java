/*
 * Holds app-wide state that activities reach through the static APP reference: the theme and
 * vibrate settings kept in default shared preferences, a theme-aware resource lookup and a
 * full-screen RevMob ad. onCreate sets APP before initApp runs, so APP is ready by the time any
 * activity starts. initApp loads the settings and starts the HTML cache and C2DM registration;
 * updatePreference writes the fields back.
 */
package com.peldaro.android.funny.Fingerprint;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peldaro.android.funny.Fingerprint.ad.C2DMManager;
import com.peldaro.android.funny.Fingerprint.ad.CommonC2DMListener;
import com.peldaro.android.web.cache.WebHtmlCache;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;

import java.lang.reflect.Field;

import junit.framework.Assert;

public class FingerPrintApp extends Application {
	
	public static FingerPrintApp APP;
	public static final String PREFS_KEY_CURR_THEME = "curr_theme";
	public static final String PREFS_KEY_VIBRATE = "vibrate";
    
	public static final String TAG = "FingerPrint Scanner";
	public static final int THEME1 = 0;
    public static final int THEME2 = 1;

    /**
     * Public and changed in place by other classes; the new value is stored only when
     * updatePreference is called.
     */
    public int currTheme = THEME1;
    public boolean vibrate = false;
    
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    
    private RevMob revmob;
	private RevMobFullscreen fullscreen;
	
	private String REVMOB_APP_ID = "YOUR_REVMOB_APP_ID";
	/**
	 * True from onRevMobAdDisplayed until a dismiss or click callback; while it is set, showRevmob
	 * shows nothing.
	 */
	private boolean isAdShowed = false;
	
	public boolean skipPopupAd = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		APP = this;	
		initApp();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void initApp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		currTheme = prefs.getInt(PREFS_KEY_CURR_THEME, THEME1);
		// A missing key reads as true here, although the field starts out false.
		vibrate = prefs.getBoolean(PREFS_KEY_VIBRATE, true);
		
		WebHtmlCache.init(getApplicationContext());
		

		C2DMManager.init(getApplicationContext(), CommonC2DMListener.getInstance(getApplicationContext()));
        C2DMManager.MANAGER.registration();
	}

	public void updatePreference() {
		prefsEditor.putInt(PREFS_KEY_CURR_THEME, currTheme);
		prefsEditor.putBoolean(PREFS_KEY_VIBRATE, vibrate);
		prefsEditor.commit();
	}
	
	public boolean isFirstTheme(){
		// Only THEME1 picks the thm1_ resources; any other stored value gives thm2_.
		return (currTheme == THEME1);
	}
	
    //getResID : get resource id named thm1_[id] or thm2_[id] depending on the current theme
    public int getResID(Class res, String id){
    	int resID = 0;
    	
    	// For example, with THEME2 and id "main" on R.layout.class, the field thm2_main is read
    	// and its int value returned.
    	String idPrefix = isFirstTheme() ? "thm1_" : "thm2_";
    	String resName = idPrefix + id;
    	try{
    		Field field = res.getField(resName);
    		resID = (Integer) field.get(res);
    	}catch(Exception e){
    		// Any lookup failure, such as a missing field, makes this assertion throw
    		// AssertionFailedError, so a missing resource surfaces as an error rather than as an
    		// id of 0.
    		Assert.assertTrue(e == null);
    	}
    	
    	return resID;
    }

    public void showRevmob(Activity activity){
		// The RevMob session is started once, with the first activity passed in, and is then
		// reused.
		if(revmob == null){
			revmob = RevMob.start(activity, REVMOB_APP_ID);
		}
		
		if(!isAdShowed){
			RevMobAdsListener revmobListener = new RevMobAdsListener() {
				@Override public void onRevMobAdReceived() {
					Log.i("[RevMob]", "onAdReceived");
				}
				@Override public void onRevMobAdNotReceived(String message) {
					Log.i("[RevMob]", "onAdNotReceived");
				}
				@Override public void onRevMobAdDismiss() {
					Log.i("[RevMob]", "onAdDismiss");
					// Both dismiss and click clear the flag so the next call can show a new ad; a
					// failed load leaves it unchanged.
					isAdShowed = false;
				}
				
				@Override public void onRevMobAdClicked() {
					isAdShowed = false;
				}
				
				@Override
				public void onRevMobAdDisplayed() {
					Log.i("[RevMob]", "onAdDisplayed");
					isAdShowed = true;
				}
			};
			fullscreen = revmob.createFullscreen(activity, revmobListener);
			fullscreen.show();
		}
    }
}
