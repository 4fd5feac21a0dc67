/*
 * Holds one sports venue as a plain mutable bean with fourteen String fields, each with a getter
 * and a setter. It can be filled field by field after the no-argument constructor, or all at once
 * through the full constructor. No field is validated, parsed or given a default. Values that look
 * numeric, such as distance, score and price, stay as text, and any field may be null.
 */
package com.example.edsport_android.model;

public class Venue {
	// 场馆地址
	private String address;
	// 场馆详细地址
	private String venueAddress;
	// 场馆ID
	private String venueId;
	// 场馆名称
	private String venueName;
	// 场馆简介
	private String venueDesc;
	// 场馆图片
	private String imageUrl;
	// 该场馆拥有的项目名称字符串
	private String sportType;
	// 到场馆的距离
	private String distance;

	/**
	 * Stored as text like every other field here, so sorting or averaging scores means parsing
	 * them first.
	 */
	private String score;
	
	private String price;
	
	private String spaceTypeId;
	
	private String sportTypeName;
	
	/**
	 * Both coordinates share this one String, and nothing in this class splits or checks it.
	 */
	private String latitudeAndLongitude;
	
	private String phone;
	
	/**
	 * Joins every field into one line for logging. Null fields print as "null", and the prefix is
	 * lowercase "venue" rather than the class name.
	 */
	@Override
	public String toString() {
		return "venue [address=" + address + "," + "venueAddress="
				+ venueAddress + ", venueId=" + venueId + ", venueName="
				+ venueName + ", venueDesc=" + venueDesc + ", imageUrl="
				+ imageUrl + ", sportType=" + sportType + ", distance="
				+ distance + ", score=" + score + ", price=" + price
				+ ", spaceTypeId=" + spaceTypeId + ", sportTypeName="
				+ sportTypeName + ", latitudeAndLongitude="
				+ latitudeAndLongitude + ", phone=" + phone + "]";
	}

	public String getVenueAddress() {
		return venueAddress;
	}

	public void setVenueAddress(String venueAddress) {
		this.venueAddress = venueAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getVenueId() {
		return venueId;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueDesc() {
		return venueDesc;
	}

	public void setVenueDesc(String venueDesc) {
		this.venueDesc = venueDesc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSportType() {
		return sportType;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSpaceTypeId() {
		return spaceTypeId;
	}

	public void setSpaceTypeId(String spaceTypeId) {
		this.spaceTypeId = spaceTypeId;
	}

	public String getSportTypeName() {
		return sportTypeName;
	}

	public void setSportTypeName(String sportTypeName) {
		this.sportTypeName = sportTypeName;
	}

	public String getLatitudeAndLongitude() {
		return latitudeAndLongitude;
	}

	public void setLatitudeAndLongitude(String latitudeAndLongitude) {
		this.latitudeAndLongitude = latitudeAndLongitude;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Leaves every field null until the setters fill them in.
	 */
	public Venue() {
		super();
	}

	/**
	 * Assigns all fourteen fields in declaration order. Every parameter is a String, so two
	 * swapped arguments at a call site still compile and silently land in the wrong fields; match
	 * the order used here.
	 */
	public Venue(String address, String venueAddress, String venueId,
			String venueName, String venueDesc, String imageUrl,
			String sportType, String distance, String score, String price,
			String spaceTypeId, String sportTypeName,
			String latitudeAndLongitude, String phone) {
		super();
		this.address = address;
		this.venueAddress = venueAddress;
		this.venueId = venueId;
		this.venueName = venueName;
		this.venueDesc = venueDesc;
		this.imageUrl = imageUrl;
		this.sportType = sportType;
		this.distance = distance;
		this.score = score;
		this.price = price;
		this.spaceTypeId = spaceTypeId;
		this.sportTypeName = sportTypeName;
		this.latitudeAndLongitude = latitudeAndLongitude;
		this.phone = phone;
	}

}
