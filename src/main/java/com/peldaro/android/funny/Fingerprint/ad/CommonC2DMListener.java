/*
 * Receives C2DM registration results and ad push messages. A new registration id is posted with
 * the account name to the web API, and each failed post is retried after 10 seconds. Losing
 * registration, or failing to register, asks C2DMManager to register again after 10 seconds. A
 * push message is parsed as a query string. When it has an icon and a URL, it replaces any shown
 * notification with one that opens AdViewer, and AdViewer cancels it through this same shared
 * instance.
 */
package com.peldaro.android.funny.Fingerprint.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldaro.android.funny.Fingerprint.FingerPrintApp;
import com.peldaro.android.funny.Fingerprint.R;
import com.peldaro.android.util.Utils;
import com.peldaro.android.web.feeder.base.HttpFeeder;
import com.peldaro.android.web.feeder.base.HttpFeederListener;
import com.peldaro.android.web.feeder.base.HttpQueueItem;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonC2DMListener implements C2DMListener {
	public static final String PUSH_MSG_TITLE = "GPSLocator";
	
	public static final String PUSH_MSG_WIPE = "Wipe";
	public static final String PUSH_MSG_LOCK = "Lock";
	public static final String PUSH_MSG_UNLOCK = "Unlock";
	public static final String PUSH_MSG_ALARM = "Alarm";
	
	public static final String PUSH_MSG_PARM_PASSCODE = "passcode";
	
	private static CommonC2DMListener listener = null;
	
    private Context mContext;
    private String mRegistrationID;
	private NotificationManager mNotificationManager;
	
	/**
	 * Lazily creates the single instance, so later calls reuse the first context and ignore their
	 * argument.
	 */
	public static CommonC2DMListener getInstance(Context context)
	{
		if (listener == null)
			listener = new CommonC2DMListener(context);
		
		return listener;
	}
	
	private CommonC2DMListener(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void registered(String id) {
		mRegistrationID = id;
		
		try
		{
			URL webURL = new URL(AdViewer.WEB_API_URL);	
			List <NameValuePair> parms = new ArrayList <NameValuePair>();
			
			NameValuePair parm1 = new BasicNameValuePair("device_name", Utils.getGmailAcount(mContext));
			parms.add(parm1);

			NameValuePair parm2 = new BasicNameValuePair("device_token", String.valueOf(mRegistrationID));
			parms.add(parm2);
			
			// mRegisterListener is passed as the callback for this POST, and an exception while
			// building the request is only printed.
			HttpFeeder.FEEDER.getResponseForPostMethod(mContext, webURL, parms, this.mRegisterListener, null, false, false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each onFailed starts a thread that waits 10 seconds and posts again with this same listener,
	 * so every further failure schedules another attempt, with no limit.
	 */
	private HttpFeederListener mRegisterListener = new HttpFeederListener() {

		@Override
		public void onSuccess(HttpQueueItem info) {
		}

		@Override
		public void onFailed(HttpQueueItem info) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try
					{
						Thread.sleep(10*1000);
						URL webURL = new URL(AdViewer.WEB_API_URL);	
						List <NameValuePair> parms = new ArrayList <NameValuePair>();
						
						NameValuePair parm1 = new BasicNameValuePair("device_name", Utils.getGmailAcount(mContext));
						parms.add(parm1);

						NameValuePair parm2 = new BasicNameValuePair("device_token", String.valueOf(mRegistrationID));
						parms.add(parm2);
						
						HttpFeeder.FEEDER.getResponseForPostMethod(mContext, webURL, parms, mRegisterListener, null, false, false);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			thread.start();			
		}
	};

	@Override
	public void unregistered() {
		registerC2DM();
	}

	@Override
	public void registration_failed(String error) {
		registerC2DM();
	}

	/**
	 * Waits 10 seconds on a background thread before asking for registration again.
	 * C2DMManager.init must have run, and registration sends nothing while its isPending flag is
	 * still set.
	 */
	private void registerC2DM()
	{
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				C2DMManager.MANAGER.registration();
			}
		});
		thread.start();
	}
	
	
	@Override
	public synchronized void message(String key, String message) {		
		String description = null;
		String icon = null;
		String adURL = null;
		
		if (key == null || key.equals("") == true)
			return;
		
		if (message == null || message.equals("") == true)
			return;
		
		try
		{
			// Prefixing a dummy URL lets Utils.getUrlParameters split the message as a query
			// string. For example, icon=star&url=x&description=New+game gives three keys, and only
			// the first value of each is used.
			String url = "http:" + "/test/" + "?" + message;
			Map<String, List<String>> queries = Utils.getUrlParameters(url);
			
			// URLDecoder turns percent escapes back into characters and '+' into spaces, so
			// New+game becomes New game.
			if (queries.get("description") != null)
				description = URLDecoder.decode(queries.get("description").get(0));
			
			if (queries.get("icon") != null)
				icon = URLDecoder.decode(queries.get("icon").get(0));
			
			if (queries.get("url") != null)
				adURL = URLDecoder.decode(queries.get("url").get(0));
			
			// Icon and URL are required, so a message without either shows nothing, while
			// description may stay null.
			if (icon == null || adURL == null)
				return;
			

			showNotification(key, description, icon, adURL);	
		} catch (Exception e) {
			
		}
	}
	
	public void removeNotification(final int notification_id)
	{
		if(mNotificationManager == null)
			mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Log.d(FingerPrintApp.TAG, "notification_id = " + notification_id);
		mNotificationManager.cancel(notification_id);
	}

	public void showNotification(String key, String description, String icon, String url)
	{
		if(mNotificationManager == null)
			mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);		
		
		// Clears every notification this app shows, so at most one ad notification is visible at a
		// time.
		mNotificationManager.cancelAll();
	
		/* We'll start by getting the drawable resource id */
		int resID = 0;
		try
		{
			// Uses reflection to find the drawable whose field name equals the icon string. An
			// unknown name leaves resID at 0.
			Field f = R.drawable.class.getField(icon);
			resID = f.getInt(R.drawable.class);
		} catch (Exception e) {
	
		}
		long when = System.currentTimeMillis();
		
		Notification.Builder builder = new Notification.Builder(this.mContext).setSmallIcon(resID).setTicker(key).setWhen(when);
		// Masking with 0x7fffffff keeps the low 31 bits of the timestamp, giving a non-negative
		// int id that AdViewer later cancels.
		int notification_id = (int) (0x7fffffff & when);
		
		
		Log.d(FingerPrintApp.TAG, "add notification = " + notification_id);
	
		Intent intent = new Intent(this.mContext, AdViewer.class);
		intent.putExtra(AdViewer.PARM_KEY_NOTIFICATION_URL, url);
		intent.putExtra(AdViewer.PARM_KEY_NOTIFICATION_ID, notification_id);
	
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so only the newest URL and id reach AdViewer.
		PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = builder.setContentTitle(key).setContentText(description).setContentIntent(contentIntent).build();
		mNotificationManager.notify(notification_id, notification);
	}
}
