/*
 * Holds a user's profile as twenty-one String fields covering identity and account data, contact
 * details, workplace information, body measurements and several list-named fields. Every value,
 * including height, weight, birthday and the list-named fields, is text, so any splitting or
 * numeric conversion happens where the data is used. The class is a mutable serializable bean: an
 * empty or all-fields constructor creates it, setters replace values one at a time and toString
 * prints the whole record.
 */
package com.example.edsport_android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the fields; changing any field
 * changes that id and older serialized copies then fail to load with InvalidClassException.
 */
public class UserInfo implements Serializable{

	private String position;

	private String userName;
	
	private String userAccount;
	
	private String userNickname;
	
	private String userGender;
	
	private String userAddress;
	
	private String userIdCard;
	
	private String userHeadUrl;
	
	private String company;
	
	private String userId;
	
	private String userPhone;
	
	private String userEmail;
	
	/**
	 * Despite the List suffix this is one String, not a collection; its element separator is not
	 * defined in this class.
	 */
	private String positionList;
	
	private String userHeightList;
	
	private String userWeightList;
	
	private String userAttributeList;
	
	private String userImagesList;
	
	/**
	 * Stored as text without date parsing, so any string is accepted unchanged.
	 */
	private String userBirthDay;
	
	private String department;
	
	private String userWeight;
	
	private String userHeight;

	
	/**
	 * Every field starts as null.
	 */
	public UserInfo() {}


	/**
	 * Twenty-one String parameters in field order; because they all share one type, swapping for
	 * example userPhone and userEmail compiles and only shows up later as wrong data.
	 */
	public UserInfo(String position, String userName, String userAccount,
			String userNickname, String userGender, String userAddress,
			String userIdCard, String userHeadUrl, String company,
			String userId, String userPhone, String userEmail,
			String positionList, String userHeightList, String userWeightList,
			String userAttributeList, String userImagesList,
			String userBirthDay, String department, String userWeight,
			String userHeight) {
		super();
		this.position = position;
		this.userName = userName;
		this.userAccount = userAccount;
		this.userNickname = userNickname;
		this.userGender = userGender;
		this.userAddress = userAddress;
		this.userIdCard = userIdCard;
		this.userHeadUrl = userHeadUrl;
		this.company = company;
		this.userId = userId;
		this.userPhone = userPhone;
		this.userEmail = userEmail;
		this.positionList = positionList;
		this.userHeightList = userHeightList;
		this.userWeightList = userWeightList;
		this.userAttributeList = userAttributeList;
		this.userImagesList = userImagesList;
		this.userBirthDay = userBirthDay;
		this.department = department;
		this.userWeight = userWeight;
		this.userHeight = userHeight;
	}


	/**
	 * Prints every field, including phone, email, address and ID card, under the label userInfo;
	 * fields that are null print as the text null.
	 */
	@Override
	public String toString() {
		return "userInfo [position=" + position + ", userName=" + userName
				+ ", userAccount=" + userAccount + ", userNickname="
				+ userNickname + ", userGender=" + userGender
				+ ", userAddress=" + userAddress + ", userIdCard=" + userIdCard
				+ ", userHeadUrl=" + userHeadUrl + ", company=" + company
				+ ", userId=" + userId + ", userPhone=" + userPhone
				+ ", userEmail=" + userEmail + ", positionList=" + positionList
				+ ", userHeightList=" + userHeightList + ", userWeightList="
				+ userWeightList + ", userAttributeList=" + userAttributeList
				+ ", userImagesList=" + userImagesList + ", userBirthDay="
				+ userBirthDay + ", department=" + department + ", userWeight="
				+ userWeight + ", userHeight=" + userHeight + "]";
	}


	public String getPosition() {
		return position;
	}


	public void setPosition(String position) {
		this.position = position;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getUserAccount() {
		return userAccount;
	}


	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}


	public String getUserNickname() {
		return userNickname;
	}


	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}


	public String getUserGender() {
		return userGender;
	}


	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}


	public String getUserAddress() {
		return userAddress;
	}


	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}


	public String getUserIdCard() {
		return userIdCard;
	}


	public void setUserIdCard(String userIdCard) {
		this.userIdCard = userIdCard;
	}


	public String getUserHeadUrl() {
		return userHeadUrl;
	}


	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}


	public String getCompany() {
		return company;
	}


	public void setCompany(String company) {
		this.company = company;
	}


	public String getUserId() {
		return userId;
	}


	/**
	 * Replaces the id without a null check, so an instance can end up holding contact data but no
	 * id.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getUserPhone() {
		return userPhone;
	}


	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}


	public String getUserEmail() {
		return userEmail;
	}


	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}


	public String getPositionList() {
		return positionList;
	}


	public void setPositionList(String positionList) {
		this.positionList = positionList;
	}


	public String getUserHeightList() {
		return userHeightList;
	}


	public void setUserHeightList(String userHeightList) {
		this.userHeightList = userHeightList;
	}


	public String getUserWeightList() {
		return userWeightList;
	}


	public void setUserWeightList(String userWeightList) {
		this.userWeightList = userWeightList;
	}


	public String getUserAttributeList() {
		return userAttributeList;
	}


	public void setUserAttributeList(String userAttributeList) {
		this.userAttributeList = userAttributeList;
	}


	public String getUserImagesList() {
		return userImagesList;
	}


	public void setUserImagesList(String userImagesList) {
		this.userImagesList = userImagesList;
	}


	public String getUserBirthDay() {
		return userBirthDay;
	}


	public void setUserBirthDay(String userBirthDay) {
		this.userBirthDay = userBirthDay;
	}


	public String getDepartment() {
		return department;
	}


	public void setDepartment(String department) {
		this.department = department;
	}


	public String getUserWeight() {
		return userWeight;
	}


	public void setUserWeight(String userWeight) {
		this.userWeight = userWeight;
	}


	public String getUserHeight() {
		return userHeight;
	}


	/**
	 * Only userHeight changes here; userHeightList keeps whatever value it had before.
	 */
	public void setUserHeight(String userHeight) {
		this.userHeight = userHeight;
	}


	
	
	
	
	
	
}
