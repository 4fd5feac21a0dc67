/*
 * Holds one tag of a space type: the owning spaceTypeId plus the tag's id, name, content and
 * description, all as mutable Strings with getters, setters, an all-fields constructor and
 * toString. Nothing here checks that spaceTypeId refers to an existing space type.
 */
package com.example.edsport_android.model;

/**
 * Does not override equals or hashCode, so two tags with the same id are still distinct objects in
 * collections.
 */
public class SpaceTypeTag {

	private String spaceTypeId;

	private String spaceTypeTagId;
	
	private String spaceTypeTagName;
	
	private String spaceTypeTagContent;
	
	private String spaceTypeTagDesc;

	
	
	public SpaceTypeTag() {}

	/**
	 * Five String parameters in field order; arguments swapped by mistake still compile.
	 */
	public SpaceTypeTag(String spaceTypeId, String spaceTypeTagId,
			String spaceTypeTagName, String spaceTypeTagContent,
			String spaceTypeTagDesc) {
		super();
		this.spaceTypeId = spaceTypeId;
		this.spaceTypeTagId = spaceTypeTagId;
		this.spaceTypeTagName = spaceTypeTagName;
		this.spaceTypeTagContent = spaceTypeTagContent;
		this.spaceTypeTagDesc = spaceTypeTagDesc;
	}

	@Override
	public String toString() {
		return "SpaceTypeTag [spaceTypeId=" + spaceTypeId
				+ ", spaceTypeTagId=" + spaceTypeTagId + ", spaceTypeTagName="
				+ spaceTypeTagName + ", spaceTypeTagContent="
				+ spaceTypeTagContent + ", spaceTypeTagDesc="
				+ spaceTypeTagDesc + "]";
	}

	public String getSpaceTypeId() {
		return spaceTypeId;
	}

	public void setSpaceTypeId(String spaceTypeId) {
		this.spaceTypeId = spaceTypeId;
	}

	public String getSpaceTypeTagId() {
		return spaceTypeTagId;
	}

	public void setSpaceTypeTagId(String spaceTypeTagId) {
		this.spaceTypeTagId = spaceTypeTagId;
	}

	public String getSpaceTypeTagName() {
		return spaceTypeTagName;
	}

	public void setSpaceTypeTagName(String spaceTypeTagName) {
		this.spaceTypeTagName = spaceTypeTagName;
	}

	public String getSpaceTypeTagContent() {
		return spaceTypeTagContent;
	}

	public void setSpaceTypeTagContent(String spaceTypeTagContent) {
		this.spaceTypeTagContent = spaceTypeTagContent;
	}

	public String getSpaceTypeTagDesc() {
		return spaceTypeTagDesc;
	}

	public void setSpaceTypeTagDesc(String spaceTypeTagDesc) {
		this.spaceTypeTagDesc = spaceTypeTagDesc;
	}
	
}
