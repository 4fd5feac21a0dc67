package com.baidu.mapapi.map;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): a point of interest on the map.
 * The stand-in map shows no POIs, so OnMapClickListener.onMapPoiClick is never called.
 */
public final class MapPoi {

	private MapPoi() {
	}
}
