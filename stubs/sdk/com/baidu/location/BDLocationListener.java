package com.baidu.location;

/**
 * Plain stand-in of Baidu's location SDK (which can't be had here): receives the fixes that a
 * LocationClient reports, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
