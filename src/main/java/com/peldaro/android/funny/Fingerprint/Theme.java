/*
 * Settings screen with paired toggle buttons for choosing one of two themes and for turning
 * vibration on or off, plus a MoPub banner ad. The choices are written straight into the shared
 * FingerPrintApp.APP fields and saved through updatePreference when the activity is destroyed.
 * Each click handler changes its setting and then calls onUpdateUI. onUpdateUI rebuilds all four
 * button states from the app fields, so exactly one button of each pair stays checked.
 */
package com.peldaro.android.funny.Fingerprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ToggleButton;

import com.mopub.mobileads.MoPubView;

public class Theme extends Activity {
	private ToggleButton mTBThm1, mTBThm2, mTBVibrateOn, mTBVibrateOff;
	private MoPubView mAdView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FingerPrintApp.APP.getResID(R.layout.class, "theme"));
		
		initUIComponents();
		onUpdateUI();
        
        //Show Ad
		showMoPub();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the theme and vibration choices made on this screen.
		FingerPrintApp.APP.updatePreference();
		mAdView.destroy();
	}
	
	private void showMoPub() {
		mAdView = (MoPubView) findViewById(R.id.adview);
		mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        mAdView.loadAd();
	}
	
	/**
	 * Picking the other theme rebuilds this screen's views at once through recreateActivite;
	 * picking the current one only re-syncs the buttons.
	 */
	private View.OnClickListener mTheme1ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//Change current theme
			if (FingerPrintApp.APP.currTheme != FingerPrintApp.THEME1) {
				FingerPrintApp.APP.currTheme = FingerPrintApp.THEME1;
				//Recreate activity
				recreateActivite();
			}
			
			//Set current theme
			FingerPrintApp.APP.currTheme = FingerPrintApp.THEME1;
			//Update UI
			onUpdateUI();			
		}
	};
	
	private View.OnClickListener mTheme2ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//Change current theme
			if (FingerPrintApp.APP.currTheme != FingerPrintApp.THEME2) {
				FingerPrintApp.APP.currTheme = FingerPrintApp.THEME2;
				//Recreate activity
				recreateActivite();
			}
			FingerPrintApp.APP.currTheme = FingerPrintApp.THEME2;
			//Update UI
			onUpdateUI();
		}
	};
	
	private View.OnClickListener mVibrateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//Re-set value for vibrate
			FingerPrintApp.APP.vibrate = mTBVibrateOn.isChecked();
			if (FingerPrintApp.APP.vibrate)
				((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
			//Update UI
			onUpdateUI();
		}
	};
	
	private View.OnClickListener mVibrateOffClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//Re-set value for vibrate
			FingerPrintApp.APP.vibrate = !mTBVibrateOff.isChecked();
			if (FingerPrintApp.APP.vibrate)
				((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
			//Update UI
			onUpdateUI();			
		}
	};
	
	private void initUIComponents() {
		mTBThm1 = (ToggleButton) findViewById(R.id.tbThm1);
		mTBThm1.setOnClickListener(mTheme1ClickListener);
		mTBThm2 = (ToggleButton) findViewById(R.id.tbThm2);
		mTBThm2.setOnClickListener(mTheme2ClickListener);
		mTBVibrateOn = (ToggleButton) findViewById(R.id.tbOn);
		mTBVibrateOn.setOnClickListener(mVibrateOnClickListener);
		mTBVibrateOff = (ToggleButton) findViewById(R.id.tbOff);
		mTBVibrateOff.setOnClickListener(mVibrateOffClickListener);			
	}
	
	private void onUpdateUI() {
		//Set theme toggle button check status
		mTBThm1.setChecked(FingerPrintApp.APP.isFirstTheme());
		// The two theme buttons always get opposite states, so clicking the checked one cannot
		// leave it unchecked.
		mTBThm2.setChecked(!FingerPrintApp.APP.isFirstTheme());
		//Set vibrate toggle button check status
		mTBVibrateOn.setChecked(FingerPrintApp.APP.vibrate);
		mTBVibrateOff.setChecked(!FingerPrintApp.APP.vibrate);
	}

	/**
	 * Rebinds every view and listener and reloads the ad, because setContentView replaces all the
	 * views the fields pointed to.
	 */
	private void recreateActivite() {
		//Load layout
		setContentView(FingerPrintApp.APP.getResID(R.layout.class, "theme"));
		//Initialize UI components
		initUIComponents();
		//Show Ad
		showMoPub();
	}
	
}
