/*
 * Mutable bean for one sport type, filled field by field through setters; only the code name and
 * code value can be read back, the other fields are stored but never exposed.
 */
package com.example.edsport_android.model;

/**
 * 运动类型（getSportTypeList.do 返回的 sportTypeList_vo 中的一项）
 */
public class SportType {
	private String codeId;	// 编码id
	private String codeName;	// 类型名称
	private String parentCodeValue;	// 父级编码值
	private String codeValue;	// 编码值
	private String state;	// 状态
	private String codeNameDesc;	// 名称描述
	private String codeType;	// 编码类别
	private String stateDateTime;	// 状态时间

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	/**
	 * Read by the sport-type grid adapter as each cell's label.
	 */
	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public void setParentCodeValue(String parentCodeValue) {
		this.parentCodeValue = parentCodeValue;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCodeNameDesc(String codeNameDesc) {
		this.codeNameDesc = codeNameDesc;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setStateDateTime(String stateDateTime) {
		this.stateDateTime = stateDateTime;
	}
}
