/*
 * Home screen that lists the stored profiles, with buttons to scan, create a profile and open
 * settings. The layout, profile list and MoPub banner are rebuilt in onResume as well as in
 * onCreate, so theme changes and edits made in other activities show on return. On first launch
 * both methods run, and showMoPub destroys the banner it replaces. Profile rows and their edit and
 * delete buttons carry the Profile as their tag, and the listeners pass it on by setting
 * ProfileManager's selectedProfile before starting Scan or New.
 */
package com.peldaro.android.funny.Fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.android.funny.Fingerprint.profile.Profile;
import com.peldaro.android.funny.Fingerprint.profile.ProfileManager;
import com.peldaro.android.util.ImageScaleType;
import com.peldaro.android.util.Utils;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

import junit.framework.Assert;

public class Main extends Activity {

	private MoPubView mAdView;
	
	private ImageButton mIBScan;
	private ImageButton mIBNew;
	private ImageButton mIBSettings;

	private ArrayList<Profile> profileList;
	private LinearLayout mLLProfileList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout name resolves to thm1_main or thm2_main, depending on the current theme.
        setContentView(FingerPrintApp.APP.getResID(R.layout.class, "main"));        

		//set data
		loadProfiles();
        
        //init view controls
        initUIComponents();
        
        // The full-screen ad is requested only on creation, not on each resume.
        FingerPrintApp.APP.showRevmob(this);
        
        showMoPub();
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Setting the layout again replaces every view, so the widget fields are looked up anew
    	// below.
    	setContentView(FingerPrintApp.APP.getResID(R.layout.class, "main"));  
    	
    	loadProfiles();
		    	
    	initUIComponents();
    	
    	showMoPub();
    }
    
    private void showMoPub(){
    	// The ad view of the layout that is being replaced is destroyed first.
    	if (mAdView != null)
    		mAdView.destroy();
    	// Configure the ad view
        mAdView = (MoPubView) findViewById(R.id.adview);
        mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");

        // Load an ad
        mAdView.loadAd();
    }
    
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void onDestroy() {
	    super.onDestroy();
	    // Earlier ad views were destroyed by showMoPub; this is the one it found last.
	    mAdView.destroy();
	}
    
	 private void loadProfiles() {
	    	
	    	profileList = ProfileManager.getInstance(this).getProfiles();   
	    	
	    }

    private void initUIComponents(){
    	mLLProfileList = (LinearLayout)findViewById(R.id.llProfileList);
    	// With a null list the container keeps whatever views the layout inflated; an empty list
    	// just clears it.
    	if(profileList != null){
    		mLLProfileList.removeAllViews();
    		for(Profile profile : profileList){
    			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			
    	    	// Inflated without a parent, so the layout attributes on the item's root element
    	    	// are not applied when it is added below.
    	    	View profileView = inflater.inflate(FingerPrintApp.APP.getResID(R.layout.class, "profile_item"), null);
    	    	
    	    	profileView.setOnClickListener(mProfileClickListener);
    	    	// The row, edit and delete views each carry the same Profile, which the click
    	    	// listeners read back.
    	    	profileView.setTag(profile);
    	    	
    	    	mLLProfileList.addView(profileView);
    	    	
    	    	ImageView photo = (ImageView)profileView.findViewById(R.id.ivPhoto);
    	    	
    			try {
    				// The cached drawable is dropped, so each rebuild makes a fresh 80 by 100
    				// thumbnail from the picture path.
    				profile.picDrawable = null;

					Bitmap bitmap = Utils.makeThumb(profile.picture, 80, 100, 0,
							ImageScaleType.SCALE_FIT_PROPER, true);		
					if(bitmap != null){
						profile.picDrawable = new BitmapDrawable(bitmap);
						
					}

    				// If makeThumb returns null the anonymous placeholder is shown; if it throws,
    				// the stack trace is printed and the image stays as the layout set it.
    				if(profile.picDrawable != null){
    					photo.setImageDrawable(profile.picDrawable);
    				}
    				else{
    					photo.setImageResource(FingerPrintApp.APP.getResID(R.drawable.class, "photo_anonymous_small"));
    				}
    			} catch (Exception e) {	
    				e.printStackTrace();
    			}	
    			
    			TextView name = (TextView)profileView.findViewById(R.id.tvName);
		    	name.setText(profile.name);
		    	
		    	ImageButton edit = (ImageButton)profileView.findViewById(R.id.ivEdit);
		    	edit.setTag(profile);
		    	edit.setOnClickListener(mEditClickListener);
		    	
		    	ImageButton delete = (ImageButton)profileView.findViewById(R.id.ivDelete);
		    	delete.setTag(profile);
		    	delete.setOnClickListener(mDeleteClickListener);
    		}
    	}
    	
    	// The action buttons are wired whether or not any profiles were loaded.
    	mIBScan = (ImageButton)findViewById(R.id.ibScan);
    	mIBScan.setOnClickListener(mScanClickListener);
    	
    	mIBNew = (ImageButton)findViewById(R.id.ibNew);
    	mIBNew.setOnClickListener(mNewClickListener);
    	
    	mIBSettings = (ImageButton)findViewById(R.id.ibSettings);
    	mIBSettings.setOnClickListener(mSettingsClickListener);
    }
    
    private View.OnClickListener mScanClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ProfileManager manager = ProfileManager.getInstance(Main.this);
			// The chosen profile is handed over through the shared ProfileManager, not through the
			// intent.
			manager.selectedProfile = manager.selectRandomProfile();
			Intent intent = new Intent(Main.this, Scan.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mNewClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Main.this, New.class);
	    	startActivity(intent);
		}
	};
	
	private View.OnClickListener mSettingsClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Main.this, Theme.class);
	    	startActivity(intent);			
		}
	};
	
	/**
	 * Remembers the delete button that opened the dialog, since the OK callback has no reference
	 * to it.
	 */
	private View mItemView;
		
	private View.OnClickListener mDeleteClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mItemView = v;
			Dialog dialog;
			dialog = new AlertDialog.Builder(Main.this)
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setMessage("Are you sure you want to delete this profile?")
		        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {							
		        
						Profile p = (Profile)mItemView.getTag();
						// The profile is removed from the manager first, and then its view is
						// taken out directly instead of rebuilding the list.
						ProfileManager.getInstance(Main.this).removeProfile(p);

						// The delete button's parent is removed from its own parent; the assertion
						// throws if either is missing.
						View parent = (View)mItemView.getParent();
						Assert.assertTrue(parent != null && parent.getParent() != null);
						((ViewGroup)parent.getParent()).removeView(parent);
						
						dialog.dismiss();
		            }
		        })
		        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	
		            	dialog.dismiss();
		            }
		        })
		        .create();
        
        dialog.show();
			
		}
	};
	
	private View.OnClickListener mEditClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Profile p = (Profile)v.getTag();
			ProfileManager.getInstance(Main.this).selectedProfile = p;
			Intent intent = new Intent(Main.this, New.class);
			// Only the name is passed; New uses it to reload the profile from the database, and
			// the extra also puts New in edit mode.
			intent.putExtra(New.PARM_KEY_PROFILE_NAME, p.name);
	    	startActivity(intent);
		}
	};
	
	private View.OnClickListener mProfileClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tapping a row scans that profile rather than a random one.
			Profile p = (Profile)v.getTag();
			ProfileManager.getInstance(Main.this).selectedProfile = p;
			Intent intent = new Intent(Main.this, Scan.class);
	    	startActivity(intent);
		}
	};
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if(id == R.id.tab_theme){
			Intent intent = new Intent(Main.this, Theme.class);
	    	startActivity(intent);
		}
        
        // Every item reports as handled, including items other than tab_theme.
        return true;
        
    }
}
