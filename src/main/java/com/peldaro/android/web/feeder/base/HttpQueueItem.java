package com.peldaro.android.web.feeder.base;

import org.apache.http.NameValuePair;

import java.net.URL;
import java.util.List;

/**
 * One request of HttpFeeder's queue and, once it has run, its answer.
 */
public class HttpQueueItem {
	public URL url;
	public List<NameValuePair> parms;
	public HttpFeederListener listener;
	
	// The HTTP status code, or 0 when no answer came.
	public int responseCode;
}
