/*
 * Holds one venue booking as a mutable bean: eight String fields plus an array of strings for the
 * booked space and schedule names. Values go in either through the full constructor or through the
 * setters, and none is checked or converted. The array is stored and returned by reference, so
 * whoever holds it shares it with the order.
 */
package com.example.edsport_android.model;

import java.util.Arrays;

public class VenueOrder {
	
	/**
	 * Arrays.toString prints each element of the name array, or "null" if no array was set; plain
	 * concatenation would print only the array's identity.
	 */
	@Override
	public String toString() {
		return "VenueOrder [venueName=" + venueName + ", sportType="
				+ sportType + ", orderDate=" + orderDate + ", orderId="
				+ orderId + ", venueAddress=" + venueAddress + ", sportIcon="
				+ sportIcon + ", orderInfoId=" + orderInfoId + ", orderPrice="
				+ orderPrice + ", spaceNameAndScheduleName="
				+ Arrays.toString(spaceNameAndScheduleName) + "]";
	}

	/**
	 * Prices, dates and ids are all kept as text; any arithmetic or date handling needs parsing by
	 * the caller.
	 */
	private String venueName, sportType, orderDate, orderId, venueAddress,
			sportIcon, orderInfoId, orderPrice;
	/**
	 * The getter returns this exact array and the setter keeps the caller's array, so writing to
	 * an element through either side changes this order too.
	 */
	private String[] spaceNameAndScheduleName;
/**
 * @return the venueName
 */
public String getVenueName() {
	return venueName;
}

/**
 * @param venueName the venueName to set
 */
public void setVenueName(String venueName) {
	this.venueName = venueName;
}

/**
 * @return the sportType
 */
public String getSportType() {
	return sportType;
}

/**
 * @param sportType the sportType to set
 */
public void setSportType(String sportType) {
	this.sportType = sportType;
}

/**
 * @return the orderDate
 */
public String getOrderDate() {
	return orderDate;
}

/**
 * @param orderDate the orderDate to set
 */
public void setOrderDate(String orderDate) {
	this.orderDate = orderDate;
}

/**
 * @return the orderId
 */
public String getOrderId() {
	return orderId;
}

/**
 * @param orderId the orderId to set
 */
public void setOrderId(String orderId) {
	this.orderId = orderId;
}

/**
 * @return the venueAddress
 */
public String getVenueAddress() {
	return venueAddress;
}

/**
 * @param venueAddress the venueAddress to set
 */
public void setVenueAddress(String venueAddress) {
	this.venueAddress = venueAddress;
}

/**
 * @return the sportIcon
 */
public String getSportIcon() {
	return sportIcon;
}

/**
 * @param sportIcon the sportIcon to set
 */
public void setSportIcon(String sportIcon) {
	this.sportIcon = sportIcon;
}

/**
 * @return the orderInfoId
 */
public String getOrderInfoId() {
	return orderInfoId;
}

/**
 * @param orderInfoId the orderInfoId to set
 */
public void setOrderInfoId(String orderInfoId) {
	this.orderInfoId = orderInfoId;
}

/**
 * @return the orderPrice
 */
public String getOrderPrice() {
	return orderPrice;
}

/**
 * @param orderPrice the orderPrice to set
 */
public void setOrderPrice(String orderPrice) {
	this.orderPrice = orderPrice;
}

/**
 * @return the spaceNameAndScheduleName
 */
public String[] getSpaceNameAndScheduleName() {
	return spaceNameAndScheduleName;
}

/**
 * @param spaceNameAndScheduleName the spaceNameAndScheduleName to set
 */
public void setSpaceNameAndScheduleName(String[] spaceNameAndScheduleName) {
	this.spaceNameAndScheduleName = spaceNameAndScheduleName;
}


/**
 * Leaves all fields, including the array, null until set.
 */
public VenueOrder() {
	super();
}

/**
 * Takes the arguments in the same order as the field declarations. Eight of them are Strings, so
 * arguments passed in the wrong order still compile.
 */
public VenueOrder(String venueName, String sportType,
		String orderDate, String orderId, String venueAddress,
		String sportIcon, String orderInfoId, String orderPrice,
		String[] spaceNameAndScheduleName) {
	super();
	this.venueName = venueName;
	this.sportType = sportType;
	this.orderDate = orderDate;
	this.orderId = orderId;
	this.venueAddress = venueAddress;
	this.sportIcon = sportIcon;
	this.orderInfoId = orderInfoId;
	this.orderPrice = orderPrice;
	this.spaceNameAndScheduleName = spaceNameAndScheduleName;
}

}
