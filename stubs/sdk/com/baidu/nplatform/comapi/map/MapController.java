package com.baidu.nplatform.comapi.map;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the map engine's
 * controller, reduced to its projection. The map fills the screen; a pixel maps linearly to a
 * point around the map's centre (default: Beijing) at E6_PER_PIXEL in both directions (east to
 * the right, north up).
 */
public class MapController {

	/** Millionths of a degree of longitude and of latitude per screen pixel. */
	public static final int E6_PER_PIXEL = 100;

	private GeoPoint center = new GeoPoint(116404000, 39915000);

	public GeoPoint getMapCenter() {
		return center;
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		int lon = center.getLongitudeE6() + (x - screen.widthPixels / 2) * E6_PER_PIXEL;
		int lat = center.getLatitudeE6() - (y - screen.heightPixels / 2) * E6_PER_PIXEL;
		return new GeoPoint(lon, lat);
	}

	public Point getScreenPosByGeoPos(GeoPoint point) {
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		int x = (point.getLongitudeE6() - center.getLongitudeE6()) / E6_PER_PIXEL + screen.widthPixels / 2;
		int y = (center.getLatitudeE6() - point.getLatitudeE6()) / E6_PER_PIXEL + screen.heightPixels / 2;
		return new Point(x, y);
	}
}
