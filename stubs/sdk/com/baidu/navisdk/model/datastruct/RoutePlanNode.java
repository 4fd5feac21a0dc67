package com.baidu.navisdk.model.datastruct;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): a node of a route plan.
 * from tells where the node came from (4: picked on the map).
 */
public class RoutePlanNode {

	private int from;

	public void setFrom(int from) {
		this.from = from;
	}
}
