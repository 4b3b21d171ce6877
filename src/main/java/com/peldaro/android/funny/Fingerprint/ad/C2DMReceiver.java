/*
 * Passes C2DM broadcasts to the shared C2DMManager.MANAGER. A REGISTRATION answer first clears
 * isPending. It then does one of three things: stores and reports a new registration id, records
 * and reports an error, or reports an unregistration. A RECEIVE broadcast hands each extra to the
 * listener as a key and its string value.
 */
package com.peldaro.android.funny.Fingerprint.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes C2DM's broadcasts, the answer to a registration request and the push messages, and hands
 * them to C2DMManager.MANAGER's listener.
 */
public class C2DMReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		C2DMManager manager = C2DMManager.MANAGER;
		
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			// This is cleared before any extra is checked, so every REGISTRATION answer ends the
			// pending state, even one carrying none of the three extras.
			manager.isPending = false;
			String id = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			
			// An id takes precedence: error is looked at only when no registration_id came.
			if (id != null) {
				// commit writes synchronously, so the id is stored before the listener runs and
				// can be read back right after the broadcast.
				context.getSharedPreferences(C2DMManager.C2DM_REGISTRATION_PREFS_FILE, Context.MODE_PRIVATE).edit()
						.putString(C2DMManager.C2DM_REGISTRATION_KEY_NAME, id).commit();
				manager.listener.registered(id);
			}
			else if (error != null) {
				manager.error = error;
				manager.listener.registration_failed(error);
			}
			else if (intent.getStringExtra("unregistered") != null) {
				manager.listener.unregistered();
			}
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Bundle.getString gives null for an extra that is not a String, so the listener
				// can receive null values.
				for (String key : extras.keySet())
					manager.listener.message(key, extras.getString(key));
			}
		}
	}
}
