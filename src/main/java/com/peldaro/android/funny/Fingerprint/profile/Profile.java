/*
 * Plain data holder for one person's profile, which DatabaseHelper fills from or writes to
 * tbl_profile.
 */
package com.peldaro.android.funny.Fingerprint.profile;

import android.graphics.drawable.BitmapDrawable;

public class Profile
{
	public String   name;               
	public String   picture;            
	public BitmapDrawable picDrawable;	
	public String   age;  
	public boolean  gender;  
	public String   address;            
	public String   ethnicity;          
	public String   nationality;        
	public String   religion;           
	public boolean  need_arrest;        
	public String   warrant_reason;     
	
	public Profile() 
	{
		reset();
	}

	/**
	 * Sets every string to empty, both booleans to true and picDrawable to null. The constructor
	 * calls it, so no string field starts null.
	 */
	public void reset()
	{
		name = "";
		picture = "";
		picDrawable = null;
		age = "";
		gender = true;
		address = "";
		ethnicity = "";
		nationality = "";
		religion = "";
		need_arrest = true;
		warrant_reason = "";
	}
}
