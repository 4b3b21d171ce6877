package com.peldaro.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed events on the main thread. Events due at the same time run in the order they were
 * added; removeAllMessages drops every pending one.
 */
public class TimeEventManager {
	private static TimeEventManager manager = null;
	
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	public static synchronized TimeEventManager safeGetEventManager() {
		if (manager == null)
			manager = new TimeEventManager();
		
		return manager;
	}
	
	/**
	 * The owner is whoever queues the event; the listener is called after delay milliseconds.
	 */
	public void addRefreshTimeEventMessage(Object owner, final TimeEventListener listener, long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onTimeEvent(0, 0);
			}
		}, delay);
	}
	
	public void removeAllMessages() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
