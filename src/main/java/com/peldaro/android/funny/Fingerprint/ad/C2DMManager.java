/*
 * Sends the C2DM registration request for the app, and results reach the C2DMListener given to
 * init. init must run before MANAGER is used.
 */
package com.peldaro.android.funny.Fingerprint.ad;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class C2DMManager {
	public static C2DMManager MANAGER;
	
	public static final String C2DM_SENDER_ID = "c2dm-sender@example.com";
	public static String C2DM_REGISTRATION_PREFS_FILE = "c2dm_reg_file";
	public static String C2DM_REGISTRATION_KEY_NAME = "c2dm_reg_key";
	
	public Context mContext;
	public C2DMListener listener;
	public boolean isPending;
	public String error;
	
	public static void init(Context context, C2DMListener listener)
	{
		MANAGER = new C2DMManager(context, listener);	
	}
	
	private C2DMManager(Context context, C2DMListener listener)
	{
		mContext = context;
		this.listener = listener;
	}
	
	public void registration()
	{
		// isPending blocks a second request while one is outstanding. Nothing in this class clears
		// it, so repeat calls send nothing until other code resets it.
		if (isPending == false)
		{
			isPending = true;
			error = null;
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			// The service lives in Google's services framework; a service intent must name its package.
			registrationIntent.setPackage("com.google.android.gsf");
			
			// The app extra is a broadcast PendingIntent that the registration service uses to
			// identify the calling app.
			registrationIntent.putExtra("app", PendingIntent.getBroadcast(mContext, 0, new Intent(), 0));
			registrationIntent.putExtra("sender", C2DM_SENDER_ID);
			mContext.startService(registrationIntent);
		}
	}
}
