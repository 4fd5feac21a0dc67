/*
 * Represents one attribute attached to a space type, linked by spaceTypeId and carrying the
 * attribute's own id, name, value, type, parent id and description as Strings. Objects are created
 * empty or with all seven values, changed through setters and printed with toString. No method
 * converts the value or checks that any of the ids exist.
 */
package com.example.edsport_android.model;

public class SpaceTypeAttribute {

	private String spaceTypeId;

	private String spaceAttributeId;
	
	private String spaceAttributeName;
	
	private String spaceAttributeValue;
	
	private String spaceAttributeType;
	
	/**
	 * The parent is held only as an id String; no parent object is stored or resolved here.
	 */
	private String spaceAttributeParentId;
	
	private String spaceAttributeDesc;

	
	/**
	 * All fields stay null until set.
	 */
	public SpaceTypeAttribute() {}

	/**
	 * Seven String parameters in field order, so a misplaced argument is not caught by the
	 * compiler.
	 */
	public SpaceTypeAttribute(String spaceTypeId, String spaceAttributeId,
			String spaceAttributeName, String spaceAttributeValue,
			String spaceAttributeType, String spaceAttributeParentId,
			String spaceAttributeDesc) {
		super();
		this.spaceTypeId = spaceTypeId;
		this.spaceAttributeId = spaceAttributeId;
		this.spaceAttributeName = spaceAttributeName;
		this.spaceAttributeValue = spaceAttributeValue;
		this.spaceAttributeType = spaceAttributeType;
		this.spaceAttributeParentId = spaceAttributeParentId;
		this.spaceAttributeDesc = spaceAttributeDesc;
	}

	/**
	 * Prints all seven fields; null ones appear as the text null.
	 */
	@Override
	public String toString() {
		return "SpaceTypeAttribute [spaceTypeId=" + spaceTypeId
				+ ", spaceAttributeId=" + spaceAttributeId
				+ ", spaceAttributeName=" + spaceAttributeName
				+ ", spaceAttributeValue=" + spaceAttributeValue
				+ ", spaceAttributeType=" + spaceAttributeType
				+ ", spaceAttributeParentId=" + spaceAttributeParentId
				+ ", spaceAttributeDesc=" + spaceAttributeDesc + "]";
	}

	public String getSpaceTypeId() {
		return spaceTypeId;
	}

	public void setSpaceTypeId(String spaceTypeId) {
		this.spaceTypeId = spaceTypeId;
	}

	public String getSpaceAttributeId() {
		return spaceAttributeId;
	}

	public void setSpaceAttributeId(String spaceAttributeId) {
		this.spaceAttributeId = spaceAttributeId;
	}

	public String getSpaceAttributeName() {
		return spaceAttributeName;
	}

	public void setSpaceAttributeName(String spaceAttributeName) {
		this.spaceAttributeName = spaceAttributeName;
	}

	public String getSpaceAttributeValue() {
		return spaceAttributeValue;
	}

	public void setSpaceAttributeValue(String spaceAttributeValue) {
		this.spaceAttributeValue = spaceAttributeValue;
	}

	public String getSpaceAttributeType() {
		return spaceAttributeType;
	}

	public void setSpaceAttributeType(String spaceAttributeType) {
		this.spaceAttributeType = spaceAttributeType;
	}

	public String getSpaceAttributeParentId() {
		return spaceAttributeParentId;
	}

	public void setSpaceAttributeParentId(String spaceAttributeParentId) {
		this.spaceAttributeParentId = spaceAttributeParentId;
	}

	public String getSpaceAttributeDesc() {
		return spaceAttributeDesc;
	}

	public void setSpaceAttributeDesc(String spaceAttributeDesc) {
		this.spaceAttributeDesc = spaceAttributeDesc;
	}
	
	
	
	
	
	
}
