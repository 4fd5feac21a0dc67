package com.baidu.location;

/**
 * Plain stand-in of Baidu's location SDK (which can't be had here): one fix. The stand-in takes
 * the platform's coordinates as they are (no bd09ll conversion) and has no address service, so
 * getAddrStr() is null.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
