package com.baidu.navisdk.ui.routeguide.model;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): route guidance state that
 * the SDK sets before it shows a sub view. sPickPointType: 1 via point, 2 end point.
 */
public class RGCacheStatus {

	public static int sPickPointType = 0;
}
