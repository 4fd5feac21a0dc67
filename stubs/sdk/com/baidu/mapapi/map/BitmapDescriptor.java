package com.baidu.mapapi.map;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): an icon for a marker, kept as the
 * drawable resource it was made from.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
