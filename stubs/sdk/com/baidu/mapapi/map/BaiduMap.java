package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): the map behind a MapView. It keeps
 * the centre and zoom (default: Beijing, zoom 12), the markers added with addOverlay, the "my
 * location" data, and hands a tap on the MapView to the OnMapClickListener as a LatLng.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;
	static final LatLng DEFAULT_CENTRE = new LatLng(39.915, 116.404);
	static final float DEFAULT_ZOOM = 12f;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final MapView view;
	private MapStatus status = new MapStatus(DEFAULT_CENTRE, DEFAULT_ZOOM);
	private final List<Marker> markers = new ArrayList<Marker>();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMapClickListener mapClickListener;
	private OnMarkerDragListener markerDragListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		status = update.applyTo(status);
		view.invalidate();
	}

	/** The stand-in does not animate: the new status holds at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The stand-in draws one kind of map. */
	public void setMapType(int type) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** The stand-in's markers can't be dragged, so this listener is kept but never called. */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/**
	 * Baidu's addOverlay returns the general Overlay type, whereas this stub declares Marker, so
	 * code that compiles against it may need a cast with the real SDK.
	 */
	public Marker addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Marker marker = options.createOverlay();
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	/** The markers now on the map, oldest first (a stand-in accessor for tests). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	/**
	 * The point under a pixel of the view: a linear projection around the centre, with
	 * MapView.DEGREES_PER_PIXEL in both directions (east to the right, north up).
	 */
	LatLng fromScreenLocation(float x, float y) {
		// The zoom plays no part in this projection, unlike Baidu's map, where one pixel covers
		// less ground the further the map is zoomed in.
		double lng = status.target.longitude + (x - view.getWidth() / 2f) * MapView.DEGREES_PER_PIXEL;
		double lat = status.target.latitude - (y - view.getHeight() / 2f) * MapView.DEGREES_PER_PIXEL;
		return new LatLng(lat, lng);
	}

	/** The pixel of a point, the inverse of fromScreenLocation. */
	float[] toScreenLocation(LatLng point) {
		float x = (float) ((point.longitude - status.target.longitude) / MapView.DEGREES_PER_PIXEL) + view.getWidth() / 2f;
		float y = (float) ((status.target.latitude - point.latitude) / MapView.DEGREES_PER_PIXEL) + view.getHeight() / 2f;
		return new float[] { x, y };
	}

	void performMapClick(float x, float y) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreenLocation(x, y));
		}
	}
}
