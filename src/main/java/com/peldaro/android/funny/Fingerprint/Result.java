/*
 * Shows the details of the profile that ProfileManager holds as selected: a photo plus text for
 * name, age, gender, address, ethnicity, nationality, religion and warrant status. onCreate
 * inflates the layout, binds the views and fetches the profile. The views are filled only on the
 * first window-focus change, once the photo view has a measured size to build its thumbnail from.
 * The scaled image is stored back on the Profile object, so a later display of that same object
 * skips rescaling.
 */
package com.peldaro.android.funny.Fingerprint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.android.funny.Fingerprint.profile.Profile;
import com.peldaro.android.funny.Fingerprint.profile.ProfileManager;
import com.peldaro.android.util.ImageScaleType;
import com.peldaro.android.util.Utils;

public class Result extends Activity {
	private ImageView mIVPhoto;
	private TextView mTVName, mTVAge, mTVGender, mTVAddress, mTVEthnicity, mTVNationality, mTVReligion, mTVActiveWarrants, mTVReasonForWarrant;
	
	/**
	 * Replaced in onCreate by the selected profile, which may be null; onUpdateUI checks for null.
	 */
	private Profile mProfile = new Profile();
	/**
	 * Makes onWindowFocusChanged fill the views once, not every time focus returns.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FingerPrintApp.APP.getResID(R.layout.class, "result"));
		
		initUIComponents();
		
		//Check selected profile
		mProfile = ProfileManager.getInstance(this).selectedProfile;
		// With no profile, onUpdateUI does nothing and the views keep their layout defaults.
		if (mProfile == null) {
			Toast.makeText(this, "There is no information", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		//If this is first creating this window, we are ready to do binding image to image views
		if (isFirst) {
			onUpdateUI();
			isFirst = false;
		}
	}

	private void initUIComponents() {
		mIVPhoto = (ImageView) findViewById(R.id.ivPhoto);
		mTVName = (TextView) findViewById(R.id.tvName);
		mTVAge = (TextView) findViewById(R.id.tvAge);
		mTVGender = (TextView) findViewById(R.id.tvGender);
		mTVAddress = (TextView) findViewById(R.id.tvAddress);
		mTVEthnicity = (TextView) findViewById(R.id.tvEthnicity);
		mTVNationality = (TextView) findViewById(R.id.tvNationality);
		mTVReligion = (TextView) findViewById(R.id.tvReligion);
		mTVActiveWarrants = (TextView) findViewById(R.id.tvActiveWarrants);
		mTVReasonForWarrant = (TextView) findViewById(R.id.tvReasonForWarrant);
	}

	private void onUpdateUI() {
		if (mProfile != null) {
			//avatar photo
			try {
				//If there is no drawable, at first create it
				if (mProfile.picDrawable == null && mIVPhoto.getWidth() > 0 && mIVPhoto.getHeight() > 0) {
					// The view's measured width and height are only nonzero after layout, which is
					// why this runs from the focus callback; the thumbnail is scaled to fit that
					// size.
					Bitmap thumb = Utils.makeThumb(mProfile.picture, mIVPhoto.getWidth(), mIVPhoto.getHeight(), 0, ImageScaleType.SCALE_FIT_PROPER, true);
					if (thumb != null)
						mProfile.picDrawable = new BitmapDrawable(thumb);
				}
				
				// Falls back to the anonymous photo when no thumbnail could be made, including
				// when the view was still unmeasured.
				if (mProfile.picDrawable != null)
					mIVPhoto.setImageDrawable(mProfile.picDrawable);
				else 
					mIVPhoto.setImageResource(FingerPrintApp.APP.getResID(R.drawable.class, "photo_anonymous"));				
			} catch (Exception e) {}
						
			//Profile details
			mTVName.setText(mProfile.name);
			mTVAge.setText(mProfile.age);
			mTVGender.setText(mProfile.gender ? "Male" : "Female");
			mTVAddress.setText(mProfile.address);
			mTVEthnicity.setText(mProfile.ethnicity);
			mTVNationality.setText(mProfile.nationality);
			mTVReligion.setText(mProfile.religion);
			mTVActiveWarrants.setText(mProfile.need_arrest ? "Yes" : "No");
			// When no warrant is active, the reason view keeps whatever text the layout gave it.
			if (mProfile.need_arrest)
				mTVReasonForWarrant.setText(mProfile.warrant_reason);
		}
	}
}
