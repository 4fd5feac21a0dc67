package com.baidu.mapapi.map;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): what BaiduMap.addOverlay draws.
 * The only kind the app adds is a marker.
 */
public abstract class OverlayOptions {

	abstract Marker createOverlay();
}
