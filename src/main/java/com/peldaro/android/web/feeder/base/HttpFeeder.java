package com.peldaro.android.web.feeder.base;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HTTP requests one after another on a thread of its own and reports each to its listener.
 */
public class HttpFeeder {
	public static final HttpFeeder FEEDER = new HttpFeeder();
	
	private ExecutorService mQueue = Executors.newSingleThreadExecutor();
	
	/**
	 * Queues a POST of parms, form-encoded, to url. onSuccess follows a 2xx answer, onFailed any
	 * other answer or none. userData, useCache and showProgress are passed as null, false and
	 * false by this app and change nothing here.
	 */
	public void getResponseForPostMethod(Context context, URL url, List<NameValuePair> parms,
			HttpFeederListener listener, Object userData, boolean useCache, boolean showProgress) {
		final HttpQueueItem item = new HttpQueueItem();
		item.url = url;
		item.parms = parms;
		item.listener = listener;
		mQueue.execute(new Runnable() {
			@Override
			public void run() {
				post(item);
			}
		});
	}
	
	private void post(HttpQueueItem item) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair parm : item.parms) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(parm.getName(), "UTF-8")).append('=');
				if (parm.getValue() != null)
					body.append(URLEncoder.encode(parm.getValue(), "UTF-8"));
			}
			
			HttpURLConnection connection = (HttpURLConnection) item.url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			item.responseCode = connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (item.responseCode >= 200 && item.responseCode < 300)
			item.listener.onSuccess(item);
		else
			item.listener.onFailed(item);
	}
}
