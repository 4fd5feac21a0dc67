package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): a change of the map's centre
 * and/or zoom, made by MapStatusUpdateFactory.
 */
public final class MapStatusUpdate {

	private final LatLng target; // null: keep the centre
	private final float zoom; // NaN: keep the zoom
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng newTarget = target != null ? target : status.target;
		float newZoom = Float.isNaN(zoom) ? status.zoom + zoomBy : zoom;
		newZoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, newZoom));
		return new MapStatus(newTarget, newZoom);
	}
}
