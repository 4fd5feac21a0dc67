package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): its log, written to
 * android.util.Log.
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
