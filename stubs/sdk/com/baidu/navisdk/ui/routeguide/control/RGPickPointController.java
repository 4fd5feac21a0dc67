package com.baidu.navisdk.ui.routeguide.control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): receives the points picked
 * on the map. It keeps every via point it is given, in order, and the latest end point (the
 * real SDK would plan the route again with them).
 */
public class RGPickPointController {

	private static RGPickPointController sInstance;

	private final List<GeoPoint> viaPoints = new ArrayList<GeoPoint>();
	private GeoPoint endPoint;

	public static synchronized RGPickPointController getInstance() {
		if (sInstance == null) {
			sInstance = new RGPickPointController();
		}
		return sInstance;
	}

	public void setViaPoint(GeoPoint point) {
		viaPoints.add(point);
	}

	public void setEndPoint(GeoPoint point) {
		endPoint = point;
	}

	public List<GeoPoint> getViaPoints() {
		return Collections.unmodifiableList(new ArrayList<GeoPoint>(viaPoints));
	}

	public GeoPoint getEndPoint() {
		return endPoint;
	}
}
