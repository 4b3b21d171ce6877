package com.peldaro.android.util;

/**
 * Callback of an event queued with TimeEventManager, run on the main thread once its delay is over.
 */
public interface TimeEventListener {
	public void onTimeEvent(int what, long userData);
}
