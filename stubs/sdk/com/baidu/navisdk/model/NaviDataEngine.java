package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the SDK's models by name.
 * It holds one, "RoutePlanModel".
 */
public class NaviDataEngine {

	private static NaviDataEngine sInstance;

	private final Map<String, Object> models = new HashMap<String, Object>();

	private NaviDataEngine() {
		models.put("RoutePlanModel", new RoutePlanModel());
	}

	public static synchronized NaviDataEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NaviDataEngine();
		}
		return sInstance;
	}

	public Object getModel(String name) {
		return models.get(name);
	}
}
