package com.peldaro.android.web.cache;

import android.content.Context;

import java.io.File;

/**
 * Keeps downloaded web pages in a folder of the app's cache directory.
 */
public class WebHtmlCache {
	
	/**
	 * Makes the cache folder; called once when the app starts.
	 */
	public static void init(Context context) {
		new File(context.getCacheDir(), "html").mkdirs();
	}
}
