package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the route guidance state
 * machine, reduced to a log of the events it is run with (the stand-in has no
 * other panels whose state they change).
 */
public class RouteGuideFSM {

	private static RouteGuideFSM sInstance;

	public static synchronized RouteGuideFSM getInstance() {
		if (sInstance == null) {
			sInstance = new RouteGuideFSM();
		}
		return sInstance;
	}

	public void run(String event) {
		LogUtil.e("RouteGuideFSM", "run " + event);
	}
}
