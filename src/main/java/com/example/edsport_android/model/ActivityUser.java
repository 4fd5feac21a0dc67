/*
 * Describes one person's entry in an activity, tying a record id and an activity id to the joining
 * user's contact and profile details, all held as Strings. It is a mutable bean built empty or
 * with every field, changed through setters and printed by toString; no method validates the ids
 * or links them to other objects.
 */
package com.example.edsport_android.model;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape; adding, removing or retyping a field changes it, and previously serialized
 * instances then fail to deserialize with InvalidClassException.
 */
public class ActivityUser implements Serializable{
	
	private String activityUserId;		//参加活动人员记录id

	private String activityId;			//参加活动id
	
	private String joinUserId;			//参加人员id
	
	private String joinUserName;		//参加人姓名
	
	private String joinUserPhone;		//参加人电话
	
	private String joinUserGender;		//参加人性别
	
	private String joinUserImageUrl;	//参加人头像url
	
	private String joinUserIntruduce;	//参加人自我介绍
	
	private String applyTypeName;		//签到类型

	
	/**
	 * Every field starts as null until a setter fills it.
	 */
	public ActivityUser() {}


	/**
	 * Nine String parameters in field declaration order; swapping, say, the name and the phone
	 * compiles without any warning.
	 */
	public ActivityUser(String activityUserId, String activityId,
			String joinUserId, String joinUserName, String joinUserPhone,
			String joinUserGender, String joinUserImageUrl,
			String joinUserIntruduce, String applyTypeName) {
		super();
		this.activityUserId = activityUserId;
		this.activityId = activityId;
		this.joinUserId = joinUserId;
		this.joinUserName = joinUserName;
		this.joinUserPhone = joinUserPhone;
		this.joinUserGender = joinUserGender;
		this.joinUserImageUrl = joinUserImageUrl;
		this.joinUserIntruduce = joinUserIntruduce;
		this.applyTypeName = applyTypeName;
	}


	/**
	 * Lists every field, phone number included; null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "ActivityUser [activityUserId=" + activityUserId
				+ ", activityId=" + activityId + ", joinUserId=" + joinUserId
				+ ", joinUserName=" + joinUserName + ", joinUserPhone="
				+ joinUserPhone + ", joinUserGender=" + joinUserGender
				+ ", joinUserImageUrl=" + joinUserImageUrl
				+ ", joinUserIntruduce=" + joinUserIntruduce
				+ ", applyTypeName=" + applyTypeName + "]";
	}


	public String getActivityUserId() {
		return activityUserId;
	}


	public void setActivityUserId(String activityUserId) {
		this.activityUserId = activityUserId;
	}


	public String getActivityId() {
		return activityId;
	}


	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}


	public String getJoinUserId() {
		return joinUserId;
	}


	public void setJoinUserId(String joinUserId) {
		this.joinUserId = joinUserId;
	}


	public String getJoinUserName() {
		return joinUserName;
	}


	public void setJoinUserName(String joinUserName) {
		this.joinUserName = joinUserName;
	}


	public String getJoinUserPhone() {
		return joinUserPhone;
	}


	public void setJoinUserPhone(String joinUserPhone) {
		this.joinUserPhone = joinUserPhone;
	}


	public String getJoinUserGender() {
		return joinUserGender;
	}


	public void setJoinUserGender(String joinUserGender) {
		this.joinUserGender = joinUserGender;
	}


	public String getJoinUserImageUrl() {
		return joinUserImageUrl;
	}


	public void setJoinUserImageUrl(String joinUserImageUrl) {
		this.joinUserImageUrl = joinUserImageUrl;
	}


	public String getJoinUserIntruduce() {
		return joinUserIntruduce;
	}


	public void setJoinUserIntruduce(String joinUserIntruduce) {
		this.joinUserIntruduce = joinUserIntruduce;
	}


	public String getApplyTypeName() {
		return applyTypeName;
	}


	public void setApplyTypeName(String applyTypeName) {
		this.applyTypeName = applyTypeName;
	}
	
	
	
	
	
	

}
