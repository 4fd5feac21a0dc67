/*
 * Value object for one first-level location of the district popup, set entirely through the
 * constructor with no setters; only its value, type value, name and child list can be read back.
 */
package com.example.edsport_android.model;

import java.util.List;

/**
 * A top-level district of the venue search popup, with the districts below it in secondList.
 * Holds the same location fields as SecondClassItem.
 */
public class FirstClassItem {
	private int locationValue;
	private int parentLocationId; // 父地址id
	private int locationTypeValue;
	private int locationId; // 地址id
	private int cityCode; // 地址编码
	private int locationSort; // 地址排序
	private String locationName; // 地址名
	private String locationType;
	private String locationTypeDesc;
	/**
	 * getSecondList returns this same reference, not a copy, so changes to it are seen by every
	 * holder of the item.
	 */
	private List<SecondClassItem> secondList; // 二级标签

	/**
	 * Six int arguments come first in a fixed order, so swapping two of them still compiles and
	 * silently stores wrong values.
	 */
	public FirstClassItem(int locationValue, int parentLocationId,
			int locationTypeValue, int locationId, int cityCode,
			int locationSort, String locationName, String locationType,
			String locationTypeDesc, List<SecondClassItem> secondList) {
		super();
		this.locationValue = locationValue;
		this.parentLocationId = parentLocationId;
		this.locationTypeValue = locationTypeValue;
		this.locationId = locationId;
		this.cityCode = cityCode;
		this.locationSort = locationSort;
		this.locationName = locationName;
		this.locationType = locationType;
		this.locationTypeDesc = locationTypeDesc;
		this.secondList = secondList;
	}

	public int getLocationValue() {
		return locationValue;
	}

	public int getLocationTypeValue() {
		return locationTypeValue;
	}

	public String getLocationName() {
		return locationName;
	}

	public List<SecondClassItem> getSecondList() {
		return secondList;
	}

}
