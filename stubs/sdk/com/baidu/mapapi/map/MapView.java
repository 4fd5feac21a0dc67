package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Plain stand-in of Baidu's map SDK (which can't be had here): a plain view with no tiles. It
 * draws a blank map with its markers and "my location" point, and turns a single tap into
 * BaiduMap.OnMapClickListener.onMapClick(LatLng), projecting the tapped pixel linearly around the
 * map's centre at DEGREES_PER_PIXEL (east to the right, north up).
 */
public class MapView extends View {

	/** Degrees of latitude and of longitude per pixel, whatever the zoom. */
	public static final double DEGREES_PER_PIXEL = 0.0001;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downX, downY;
	private boolean tapping;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xDF));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
		map.setOnMapClickListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				tapping = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping) {
				tapping = false;
				performClick();
				map.performMapClick(event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_DOWN:
			tapping = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		MyLocationData me = map.getLocationData();
		if (map.isMyLocationEnabled() && me != null) {
			float[] p = map.toScreenLocation(new LatLng(me.latitude, me.longitude));
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p[0], p[1], 6 * density, paint);
		}
		paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		for (Marker marker : map.getMarkers()) {
			float[] p = map.toScreenLocation(marker.getPosition());
			canvas.drawCircle(p[0], p[1] - 10 * density, 8 * density, paint);
			canvas.drawLine(p[0], p[1] - 10 * density, p[0], p[1], paint);
		}
	}
}
