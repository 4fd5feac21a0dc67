package com.baidu.nplatform.comapi.basestruct;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): a geographic point in
 * millionths of a degree.
 */
public class GeoPoint {

	private int longitudeE6;
	private int latitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		this.longitudeE6 = longitudeE6;
		this.latitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) o;
		return longitudeE6 == other.longitudeE6 && latitudeE6 == other.latitudeE6;
	}

	@Override
	public int hashCode() {
		return longitudeE6 * 31 + latitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint: Longitude: " + longitudeE6 + ", Latitude: " + latitudeE6;
	}
}
