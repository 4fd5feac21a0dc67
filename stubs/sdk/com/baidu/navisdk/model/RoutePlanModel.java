package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the route plan's data,
 * reduced to the node that a point picked on the map fills.
 */
public class RoutePlanModel {

	private final RoutePlanNode pointSelectNode = new RoutePlanNode();

	public RoutePlanNode getPointSelectNode() {
		return pointSelectNode;
	}
}
