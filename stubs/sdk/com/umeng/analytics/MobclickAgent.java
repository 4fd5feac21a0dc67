package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for umeng's analytics SDK: the served jar needs a common jar that does not run on the
 * JVM here. It keeps the four calls the app makes and reports nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
