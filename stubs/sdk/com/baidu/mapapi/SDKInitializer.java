package com.baidu.mapapi;

import android.content.Context;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): initialize only keeps the
 * application context; there is no key check and no native library.
 */
public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static boolean isInitialized() {
		return sContext != null;
	}
}
