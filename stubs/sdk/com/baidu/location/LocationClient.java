package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in of Baidu's location SDK (which can't be had here): reports the platform's own
 * location. start() and requestLocation() each ask for one fix: the last known location of the
 * GPS provider, else of the network provider, else the next fix that either provider delivers
 * while the client runs. With a scan span of 1000 ms or more every later platform fix is
 * reported as well. Listeners are called on the main thread; requests made in the same turn of
 * the main loop share one report. Under Robolectric a test sets the platform location with
 * shadowOf(locationManager).setLastKnownLocation(..) or simulateLocation(..).
 */
public class LocationClient {

	private static final int MIN_SCAN_SPAN = 1000;

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean wantFix;
	private boolean reportPosted;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			reportPosted = false;
			if (!started || !wantFix) {
				return;
			}
			Location last = lastKnown();
			// When no provider has a location yet, this stub reports nothing at all, whereas
			// Baidu's client still calls its listeners, with a location whose type marks the
			// failure.
			if (last != null) {
				deliver(last);
			}
		}
	};

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (started && (wantFix || option.getScanSpan() >= MIN_SCAN_SPAN)) {
				deliver(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		listen(LocationManager.GPS_PROVIDER);
		listen(LocationManager.NETWORK_PROVIDER);
		askForFix();
	}

	/** Asks for one fix; 0 when asked, 1 when the client is not started, as Baidu's SDK answers. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		askForFix();
		return 0;
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		wantFix = false;
		handler.removeCallbacks(report);
		reportPosted = false;
		if (locationManager != null) {
			locationManager.removeUpdates(platformListener);
		}
	}

	private void askForFix() {
		wantFix = true;
		if (!reportPosted) {
			reportPosted = true;
			handler.post(report);
		}
	}

	private void listen(String provider) {
		if (locationManager == null) {
			return;
		}
		try {
			locationManager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 0), 0f,
					platformListener, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// No such provider or no permission: the other provider may still report.
		}
	}

	private Location lastKnown() {
		if (locationManager == null) {
			return null;
		}
		Location gps = lastKnown(LocationManager.GPS_PROVIDER);
		return gps != null ? gps : lastKnown(LocationManager.NETWORK_PROVIDER);
	}

	private Location lastKnown(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void deliver(Location location) {
		wantFix = false;
		BDLocation fix = new BDLocation();
		fix.setLatitude(location.getLatitude());
		fix.setLongitude(location.getLongitude());
		fix.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0f);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
