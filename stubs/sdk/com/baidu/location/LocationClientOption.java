package com.baidu.location;

/**
 * Plain stand-in of Baidu's location SDK (which can't be had here): how a LocationClient
 * locates. Only the scan span changes what the stand-in does: below 1000 ms each start() or
 * requestLocation() reports one fix; from 1000 ms on every new platform fix is reported too.
 */
public class LocationClientOption {

	private String coorType = "gcj02";
	private boolean needAddress;
	private boolean openGps;
	private int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
