package com.baidu.mapapi;

import android.content.Context;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): there is no key to check and no
 * native library to load, so initialize has nothing to do.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
