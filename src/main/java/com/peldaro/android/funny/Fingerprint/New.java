/*
 * Form activity that creates a profile or edits an existing one. Any intent extras switch it to
 * edit mode and load the named profile from DatabaseHelper into mProfile. mProfile is the single
 * model: onUpdateUI(true) copies it into the widgets and onUpdateUI(false) copies the widgets
 * back. The first copy into the form waits for the first window focus, so the photo view already
 * has a size for its thumbnail. Saving checks the name, copies the form into mProfile, adds or
 * updates it in the database and finishes; picking a photo goes through a chooser and a MediaStore
 * path lookup.
 */
package com.peldaro.android.funny.Fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.peldaro.android.funny.Fingerprint.profile.DatabaseHelper;
import com.peldaro.android.funny.Fingerprint.profile.Profile;
import com.peldaro.android.util.ImageScaleType;
import com.peldaro.android.util.Utils;

import junit.framework.Assert;

public class New extends Activity {
	
	public static final String PARM_KEY_PROFILE_NAME = "profile_name";
	
	/**
	 * Request code that onActivityResult matches to recognise the photo chooser's result.
	 */
	private static final int SELECT_PICTURE = 1;
	
	/**
	 * Starts as a blank Profile and stays so for a new entry; in edit mode it is passed to
	 * getProfileItem to be filled.
	 */
	private Profile mProfile = new Profile();
	private boolean isNew = true;
	
	private String mSelectedImagePath;
	
	private TextView mTVTitle;
	private FrameLayout mFLPhotoBox;
	private ImageView mIVPhoto;
	private EditText mETName;
	private EditText mETAge;
	private ToggleButton mTBMale;
	private ToggleButton mTBFemale;
	private EditText mETAddress;
	private EditText mETEthnicity;
	private EditText mETNationality;
	private EditText mETReligion;
	private ToggleButton mTBActiveWarrants;
	private EditText mETReasonForWarrant;
	private ImageButton mIBSave;
	private ImageButton mIBClear;
		
	/**
	 * Limits the model-to-form copy to the first focus change, so later focus changes don't
	 * overwrite what the user typed.
	 */
	private boolean isFirst = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		Bundle extra = getIntent().getExtras();
		// Edit mode depends only on extras being present, not on the name key; a missing key gives
		// a null name.
		if(extra != null){
			isNew = false;
			String profileName = extra.getString(PARM_KEY_PROFILE_NAME);
			DatabaseHelper.getInstance(this).getProfileItem(profileName, mProfile);
			
		}
        
        // The layout is set after the profile is loaded, but the widgets are filled only later, in
        // onWindowFocusChanged.
        setContentView(FingerPrintApp.APP.getResID(R.layout.class, "edit_profile"));
        initUIComponents();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(isFirst){
			onUpdateUI(true);
			isFirst = false;
		}		
	}
    
    private void initUIComponents(){
    	mTVTitle = (TextView)findViewById(R.id.tvTitle);
    	
    	mFLPhotoBox = (FrameLayout)findViewById(R.id.flPhoto);
    	mFLPhotoBox.setOnClickListener(mPhotoClickListener);
    	
    	mIVPhoto = (ImageView)findViewById(R.id.ivPhoto);
    	
    	mETName = getInnerTextView(R.id.llName);

    	mETAge = getInnerTextView(R.id.llAge);
		
    	mTBMale = (ToggleButton)findViewById(R.id.tbMale);
    	mTBMale.setOnClickListener(mMaleClickListener);
    	
    	mTBFemale = (ToggleButton)findViewById(R.id.tbFemale);
    	mTBFemale.setOnClickListener(mFemaleClickListener);  
    	
    	// These defaults show until the first focus, when onUpdateUI sets both toggles from
    	// mProfile.gender.
    	mTBMale.setChecked(true);
    	mTBFemale.setChecked(false);
    	
    	mETAddress= getInnerTextView(R.id.llAddress);
    	
    	mETEthnicity = getInnerTextView(R.id.llEthnicity);

    	mETNationality = getInnerTextView(R.id.llNationality);

    	mETReligion = getInnerTextView(R.id.llReligion);

    	mTBActiveWarrants = (ToggleButton)findViewById(R.id.tbYes);
    	// A checked-change listener, unlike the click listeners, also fires when setChecked
    	// changes the state in code.
    	mTBActiveWarrants.setOnCheckedChangeListener(mActiveChangedListener);
    	
    	mETReasonForWarrant = getInnerTextView(R.id.llReasonForWarrant);

    	mIBSave = (ImageButton)findViewById(R.id.ibSave);
    	mIBSave.setOnClickListener(mSaveClickListener);
    	
    	mIBClear = (ImageButton)findViewById(R.id.ibClean);
    	mIBClear.setOnClickListener(mClearClickListener);
    }
          
    private EditText getInnerTextView(int layoutID){
    	// Every field row holds an EditText with the same id, etField, so it is looked up inside
    	// the row's LinearLayout; the assertion throws if the row is absent.
    	LinearLayout textLayout = (LinearLayout)findViewById(layoutID);    	
    	Assert.assertTrue(textLayout != null); 
    	return (EditText)textLayout.findViewById(R.id.etField);
    }
    
    private void onUpdateUI(boolean toUI){
    	if(toUI){

    		if(isNew){
    			mTVTitle.setText(getString(R.string.new_profile));
    		}
    		else{
    			mTVTitle.setText(getString(R.string.edit_profile));
    		}
    		
  			try {    				
    			
    			// A thumbnail is made only when none is cached, a picture path is set and the view
    			// has been measured; before layout, its width and height are 0.
    			if(mProfile.picDrawable == null
    					&& mProfile.picture != null
    					&& !mProfile.picture.equals("")
    					&& mIVPhoto.getWidth() > 0
    					&& mIVPhoto.getHeight() > 0){
    				
    				int rotate = 0;
    				
					// The thumbnail is sized to the view's measured width and height, with no
					// rotation.
					Bitmap bitmap = Utils.makeThumb(mProfile.picture, mIVPhoto.getWidth(),
							mIVPhoto.getHeight(), rotate, ImageScaleType.SCALE_FIT_PROPER, true);		
					if(bitmap != null){
						mProfile.picDrawable = new BitmapDrawable(bitmap);
						
					}
    			}
    			
				if(mProfile.picDrawable != null){
					mIVPhoto.setImageDrawable(mProfile.picDrawable);
				}
				else{
					mIVPhoto.setImageResource(FingerPrintApp.APP.getResID(R.drawable.class, "photo_anonymous"));
				}			
			} catch (Exception e) {
			}
			
	    	
    		mETName.setText(mProfile.name);
    		mETAge.setText(mProfile.age);
    		// A gender of true means male; the two toggles are always set to opposite states here.
    		mTBMale.setChecked(
    				mProfile.gender);
    		mTBFemale.setChecked(
    				!mProfile.gender);
    		mETAddress.setText(mProfile.address);
    		mETEthnicity.setText(mProfile.ethnicity);
    		mETNationality.setText(mProfile.nationality);
    		mETReligion.setText(mProfile.religion);
    		mTBActiveWarrants.setChecked(mProfile.need_arrest);
      		// The enabled state is set here as well as by the listener, because setChecked fires
      		// the listener only when the checked state actually changes.
      		if(mProfile.need_arrest){
    			mETReasonForWarrant.setEnabled(true);
    			mETReasonForWarrant.setTextColor(getResources().getColor(FingerPrintApp.APP.getResID(R.drawable.class, "edit_color")));
    		}
    		else{
    			mETReasonForWarrant.setEnabled(false);
    			mETReasonForWarrant.setTextColor(Color.GRAY);
    		}
    		mETReasonForWarrant.setText(mProfile.warrant_reason);   		
    	}
    	else{
    		// The picture path is not read back here; it is set only in onActivityResult.
    		mProfile.name = mETName.getText().toString();
    		mProfile.age = mETAge.getText().toString();

    		// Gender comes from the male toggle alone; the click listeners keep the female toggle
    		// in the opposite state.
    		mProfile.gender = mTBMale.isChecked();

            mProfile.address = mETAddress.getText().toString();
            mProfile.ethnicity = mETEthnicity.getText().toString();
            mProfile.nationality = mETNationality.getText().toString();
            mProfile.religion = mETReligion.getText().toString();

            mProfile.need_arrest = mTBActiveWarrants.isChecked();
            mProfile.warrant_reason = mETReasonForWarrant.getText().toString();  
    	}
    }
    
    private boolean checkValidation(){
    	boolean valid = true;
    	// Only an empty name is rejected; a name made only of spaces passes.
    	if(mETName.getText().toString().equals("")){
    		Toast.makeText(this, "Name should be valid", Toast.LENGTH_LONG).show();
    		valid = false;
    	}    	
    	
    	return valid;
    }
    
    private View.OnClickListener mPhotoClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();  
	        intent.setType("image/*");  
	        intent.setAction(Intent.ACTION_GET_CONTENT);  
	        startActivityForResult(Intent.createChooser(intent, "Select Photo"), SELECT_PICTURE);  

		}
	};
    
    private View.OnClickListener mSaveClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
	    	
			if(checkValidation()){
				onUpdateUI(false);
			
				// isNew picks insert or update; clearing the form doesn't change it, so a cleared
				// edit still updates.
				if(isNew)
					DatabaseHelper.getInstance(New.this).addProfileItem(mProfile);
				else
					DatabaseHelper.getInstance(New.this).updateProfileItem(mProfile);
				
				// Finishing returns to the activity that started this one; Main reloads its list
				// in its onResume.
				finish();
			}
		}
	};
	
	private View.OnClickListener mClearClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The form is redrawn from mProfile after reset; isNew stays as it was.
			mProfile.reset();
			onUpdateUI(true);		
		}
	};
	
	private View.OnClickListener mMaleClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicking male sets the female toggle to the opposite state, so unchecking male
			// checks female and one of them stays on.
			mTBFemale.setChecked(!mTBMale.isChecked());	
		}
	};
	
	private View.OnClickListener mFemaleClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mTBMale.setChecked(!mTBFemale.isChecked());			
		}
	};
	
	private OnCheckedChangeListener mActiveChangedListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				mETReasonForWarrant.setEnabled(true);
				mETReasonForWarrant.setTextColor(getResources().getColor(FingerPrintApp.APP.getResID(R.drawable.class, "edit_color")));
			}
			else{
				mETReasonForWarrant.setEnabled(false);
				mETReasonForWarrant.setTextColor(Color.GRAY);
			}
		}
	};
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    if (resultCode == RESULT_OK) {  
	        if (requestCode == SELECT_PICTURE) {  
	            // The data URI of the chooser result; only OK results for SELECT_PICTURE reach
	            // this point.
	            Uri selectedImageUri = data.getData();  
	            mSelectedImagePath = getPath(selectedImageUri);  
	            // A picture with no file path can't be shown, so the current one is kept.
	            if (mSelectedImagePath == null)
	            	return;
	            
	            // What the user typed is kept in mProfile, so the redraw below does not wipe it.
	            onUpdateUI(false);
	            // The cached drawable is cleared so that onUpdateUI(true) builds a thumbnail for
	            // the new path.
	            mProfile.picture = mSelectedImagePath;
	            mProfile.picDrawable = null;
	            onUpdateUI(true);
	        }  
	    }  
	}  
	
	public String getPath(Uri uri) {  
        String[] projection = {MediaStore.Images.Media.DATA};  
        // Only the first row's MediaStore DATA column is read, which gives a file path for
        // makeThumb. A provider outside the MediaStore may give no cursor, no row or no DATA
        // column, and then there is no path.
        Cursor cursor = managedQuery(uri, projection, null, null, null);  
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst())
        	return null;
        int column_index = cursor  
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        cursor.moveToFirst();  
        return cursor.getString(column_index);  
    }  
}
