package com.baidu.mapapi.map;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): makes marker icons from drawable
 * resources.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
