/*
 * Stores one location entry: its own id, its parent's id, a city code and a sort value as ints,
 * plus a name and two type strings. It is a mutable bean whose fields are set through the
 * constructor or setters, read back through getters and printed by toString. No ordering, lookup
 * or tree building happens here even though each entry carries both its own id and its parent's.
 */
package com.example.edsport_android.model;

public class SecondClassItem {
	/**
	 * Primitive ints default to 0 when the empty constructor is used, so an unset id, parent id or
	 * code reads as 0 and cannot be told apart from a real 0.
	 */
	private int locationValue;
	private int parentLocationId; // 父地址id

	private int locationTypeValue;
	private int locationId; // 地址id
	private int cityCode; // 地址编码
	/**
	 * Only stored; this class neither implements Comparable nor sorts by it, so callers order
	 * entries themselves.
	 */
	private int locationSort; // 地址排序

	private String locationName; // 地址名
	private String locationTypeDesc;
	private String locationType;

	public SecondClassItem() {
	}

	/**
	 * Six int parameters followed by three Strings, matching field order; passing locationId and
	 * parentLocationId the wrong way round compiles silently.
	 */
	public SecondClassItem(int locationValue, int parentLocationId,
			int locationTypeValue, int locationId, int cityCode,
			int locationSort, String locationName, String locationTypeDesc,
			String locationType) {
		super();
		this.locationValue = locationValue;
		this.parentLocationId = parentLocationId;
		this.locationTypeValue = locationTypeValue;
		this.locationId = locationId;
		this.cityCode = cityCode;
		this.locationSort = locationSort;
		this.locationName = locationName;
		this.locationTypeDesc = locationTypeDesc;
		this.locationType = locationType;
	}

	public int getLocationValue() {
		return locationValue;
	}

	public void setLocationValue(int locationValue) {
		this.locationValue = locationValue;
	}

	public int getParentLocationId() {
		return parentLocationId;
	}

	public void setParentLocationId(int parentLocationId) {
		this.parentLocationId = parentLocationId;
	}

	public int getLocationTypeValue() {
		return locationTypeValue;
	}

	public void setLocationTypeValue(int locationTypeValue) {
		this.locationTypeValue = locationTypeValue;
	}

	public int getLocationId() {
		return locationId;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public int getLocationSort() {
		return locationSort;
	}

	public void setLocationSort(int locationSort) {
		this.locationSort = locationSort;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationTypeDesc() {
		return locationTypeDesc;
	}

	public void setLocationTypeDesc(String locationTypeDesc) {
		this.locationTypeDesc = locationTypeDesc;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	@Override
	public String toString() {
		return "SecondClassItem [locationValue=" + locationValue
				+ ", parentLocationId=" + parentLocationId
				+ ", locationTypeValue=" + locationTypeValue + ", locationId="
				+ locationId + ", cityCode=" + cityCode + ", locationSort="
				+ locationSort + ", locationName=" + locationName
				+ ", locationTypeDesc=" + locationTypeDesc + ", locationType="
				+ locationType + "]";
	}

}
