package com.peldaro.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
	
	/**
	 * The picture at path, turned by rotate degrees and scaled to fit inside width x height with
	 * its proportions kept. Returns null when there is no picture there.
	 */
	public static Bitmap makeThumb(String path, int width, int height, int rotate,
			ImageScaleType scaleType, boolean filter) {
		if (path == null || !new File(path).isFile())
			return null;
		
		Bitmap picture = BitmapFactory.decodeFile(path);
		if (picture == null)
			return null;
		
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		RectF bounds = new RectF(0, 0, picture.getWidth(), picture.getHeight());
		matrix.mapRect(bounds);
		float scale = Math.min(width / bounds.width(), height / bounds.height());
		matrix.postScale(scale, scale);
		
		return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, filter);
	}
	
	/**
	 * Milliseconds of a clock that only moves forward, for measuring durations.
	 */
	public static long getTimeMilis() {
		return SystemClock.uptimeMillis();
	}
	
	/**
	 * The name of the device's first Google account, or null when it has none.
	 */
	public static String getGmailAcount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length == 0)
			return null;
		
		return accounts[0].name;
	}
	
	/**
	 * The url's query as name -> values, in their order; the values are left encoded.
	 */
	public static Map<String, List<String>> getUrlParameters(String url) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		int query = url.indexOf('?');
		if (query < 0)
			return params;
		
		for (String pair : url.substring(query + 1).split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			List<String> values = params.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				params.put(key, values);
			}
			values.add(eq < 0 ? "" : pair.substring(eq + 1));
		}
		
		return params;
	}
}
