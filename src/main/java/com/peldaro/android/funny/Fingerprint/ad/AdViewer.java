/*
 * Handles a tap on an ad notification. It reads the notification id and the target URL from the
 * launching intent, then closes itself. It cancels that notification through the shared
 * CommonC2DMListener and hands the URL to whichever app views it.
 */
package com.peldaro.android.funny.Fingerprint.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.peldaro.android.funny.Fingerprint.FingerPrintApp;

import junit.framework.Assert;

public class AdViewer extends Activity {
	/**
	 * Extra keys shared with CommonC2DMListener.showNotification, which puts both values into the
	 * intent this activity reads.
	 */
	public static final String PARM_KEY_NOTIFICATION_URL = "msg_url";
	public static final String PARM_KEY_NOTIFICATION_ID = "msg_id";
	public static final String WEB_API_URL = "http://api.example/fingerprint/api/register_device.php";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		Assert.assertTrue(bundle != null);
		int notification_id = bundle.getInt(PARM_KEY_NOTIFICATION_ID, 0);
		String notification_url = bundle.getString(PARM_KEY_NOTIFICATION_URL);
		
		Assert.assertTrue(notification_id > 0);
		Assert.assertTrue(notification_url.equals("") == false);
		
		// finish only marks the activity to close once onCreate returns, so the steps below still
		// run.
		finish();
		
		Log.d(FingerPrintApp.TAG, "remove notification = " + notification_id);
		CommonC2DMListener.getInstance(this).removeNotification(notification_id);

        Uri uriUrl = Uri.parse(notification_url);
        try {
        	Intent intent2 = new Intent(Intent.ACTION_VIEW,uriUrl);  
        	startActivity(intent2);
        } catch (Exception e)
        {
        	
        }
	}
}
