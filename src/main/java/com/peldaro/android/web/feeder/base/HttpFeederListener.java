package com.peldaro.android.web.feeder.base;

/**
 * Result of a request queued with HttpFeeder, called on the feeder's thread.
 */
public interface HttpFeederListener {
	public void onSuccess(HttpQueueItem info);
	
	public void onFailed(HttpQueueItem info);
}
