package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the SDK's own resources.
 * Here they are linked into the host app's resources (stubs/sdk-res, ids in com.baidu.navisdk.R),
 * so getResources() answers the resources of the activity that inflate() was last given.
 */
public class JarUtils {

	private static Resources sResources;

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		sResources = activity.getResources();
		return LayoutInflater.from(activity).inflate(layoutId, root);
	}

	public static Resources getResources() {
		if (sResources == null) {
			throw new IllegalStateException("JarUtils.getResources() before any inflate()");
		}
		return sResources;
	}
}
