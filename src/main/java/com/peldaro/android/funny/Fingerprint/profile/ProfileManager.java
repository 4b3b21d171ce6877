/*
 * A single shared entry point that wraps DatabaseHelper. It turns DBError results into null or
 * false for callers and can pick a random stored profile.
 */
package com.peldaro.android.funny.Fingerprint.profile;

import android.content.Context;

import com.peldaro.android.funny.Fingerprint.profile.DatabaseHelper.DBError;

import java.util.ArrayList;

public class ProfileManager
{
	private static ProfileManager manager = null;

	private Context mContext;
	
	public Profile selectedProfile;
	
	/**
	 * Keeps the context passed on the first call, and later arguments are ignored.
	 */
	public static ProfileManager getInstance(Context context)
	{
		if (manager == null)
			manager = new ProfileManager(context);
		
		return manager;
	}
	
	private ProfileManager(Context context)
	{
		mContext = context;
	}
	
	public ArrayList<Profile> getProfiles()
	{
		ArrayList<Profile> profileList = new ArrayList<Profile>();
		
		DBError err = DatabaseHelper.getInstance(mContext).getProfileItems(profileList);
		if (err != DBError.DB_ERROR_NONE)
			return null;
		
		return profileList;
	}
	
	/**
	 * An unknown name still yields a Profile with reset defaults, since getProfileItem reports no
	 * error when no row matches.
	 */
	public Profile getProfile(String name)
	{
		Profile profile = new Profile();
		
		DBError err = DatabaseHelper.getInstance(mContext).getProfileItem(name, profile);
		if (err != DBError.DB_ERROR_NONE)
			return null;
		
		return profile;
	}
	
	public boolean addProfile(Profile profile)
	{
		DBError err = DatabaseHelper.getInstance(mContext).addProfileItem(profile);
		return err == DBError.DB_ERROR_NONE ? true : false;
	}
	
	public boolean removeProfile(Profile profile)
	{
		DBError err = DatabaseHelper.getInstance(mContext).removeProfileItem(profile);
		return err == DBError.DB_ERROR_NONE ? true : false;
	}
	
	public Profile selectRandomProfile()
	{
		ArrayList<Profile> profileList = getProfiles();
		
		if (profileList == null || profileList.size() == 0)
			return null;
	
		int max_profile_cnt = profileList.size();
		// Math.random is in [0, 1), so the cast gives an index from 0 to size - 1. For example,
		// size 3 and 0.9 give 2.7, which truncates to 2.
		int random_index = (int)(Math.random() * max_profile_cnt);
		
		return profileList.get(random_index);
	}
}
