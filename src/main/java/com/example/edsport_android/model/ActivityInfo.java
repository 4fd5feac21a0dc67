/*
 * Holds one activity record as plain String fields, with an empty constructor, a constructor that
 * sets every field, a getter and setter per field and a toString that prints them all. Nothing is
 * parsed or checked: times, fee, coordinates and counts stay as the text they were given, and each
 * setter simply overwrites the stored value. The class is mutable and does not override equals or
 * hashCode, so two instances holding identical values compare unequal and stay separate entries in
 * sets and maps.
 */
package com.example.edsport_android.model;

/**
 * Unlike ActivityUser and UserInfo, this class does not implement Serializable, so passing an
 * instance to Java object serialization throws NotSerializableException.
 */
public class ActivityInfo {
	
	private String posterUrl;				//海报缩略图
	
	private String activityId;				//活动id
	
	private String activityName;			//活动名称
	
	private String activityType;			//活动类型id
	
	private String activityTypeName;		//活动类型名称
	
	private String applyTypeName;			//活动签到方式
	
	private String dealTypeName;
	
	/**
	 * Start and end are independent Strings; no code here compares them, so an end that falls
	 * before the start is stored without complaint.
	 */
	private String activityStartDatetime;	//活动开始时间
	
	private String activityEndDatetime;     //活动结束时间
	
	private String activityWeek;			//活动周几		
	
	private String activityAddress;			//活动地址		
	
	/**
	 * Both coordinates share this one String; splitting it into two numbers happens wherever it is
	 * read, and no separator is fixed by this class.
	 */
	private String activityLongitudeLatitude;//经纬度
	
	/**
	 * Kept as text rather than a number, so no arithmetic, rounding or range check is applied to
	 * it here.
	 */
	private String activityFee;			//活动费用		
	
	private String usersessionId;
	
	/**
	 * This combined value is not computed from maxActivityJoin, so the two can disagree if only
	 * one of them is updated.
	 */
	private String partAndMax;				//已经报名人数/总人数
	
	private String activityDesc;			//活动详情	
	
	private String maxActivityJoin;			//最多报名人数
	

	
	/**
	 * Leaves every field null; a getter called before the matching setter returns null.
	 */
	public ActivityInfo() {}



	@Override
	public String toString() {
		return "ActivityInfo [posterUrl=" + posterUrl + ", activityId="
				+ activityId + ", activityName=" + activityName
				+ ", activityType=" + activityType + ", activityTypeName="
				+ activityTypeName + ", applyTypeName=" + applyTypeName
				+ ", dealTypeName=" + dealTypeName + ", activityStartDatetime="
				+ activityStartDatetime + ", activityEndDatetime="
				+ activityEndDatetime + ", activityWeek=" + activityWeek
				+ ", activityAddress=" + activityAddress
				+ ", activityLongitudeLatitude=" + activityLongitudeLatitude
				+ ", activityFee=" + activityFee + ", usersessionId="
				+ usersessionId + ", partAndMax=" + partAndMax
				+ ", activityDesc=" + activityDesc + ", maxActivityJoin="
				+ maxActivityJoin + "]";
	}



	/**
	 * All seventeen parameters are Strings, so the compiler cannot catch two arguments passed in
	 * the wrong order; callers must follow this exact sequence, which matches the field
	 * declarations.
	 */
	public ActivityInfo(String posterUrl, String activityId,
			String activityName, String activityType, String activityTypeName,
			String applyTypeName, String dealTypeName,
			String activityStartDatetime, String activityEndDatetime,
			String activityWeek, String activityAddress,
			String activityLongitudeLatitude, String activityFee,
			String usersessionId, String partAndMax, String activityDesc,
			String maxActivityJoin) {
		super();
		this.posterUrl = posterUrl;
		this.activityId = activityId;
		this.activityName = activityName;
		this.activityType = activityType;
		this.activityTypeName = activityTypeName;
		this.applyTypeName = applyTypeName;
		this.dealTypeName = dealTypeName;
		this.activityStartDatetime = activityStartDatetime;
		this.activityEndDatetime = activityEndDatetime;
		this.activityWeek = activityWeek;
		this.activityAddress = activityAddress;
		this.activityLongitudeLatitude = activityLongitudeLatitude;
		this.activityFee = activityFee;
		this.usersessionId = usersessionId;
		this.partAndMax = partAndMax;
		this.activityDesc = activityDesc;
		this.maxActivityJoin = maxActivityJoin;
	}



	public String getPosterUrl() {
		return posterUrl;
	}



	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}



	public String getActivityId() {
		return activityId;
	}



	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}



	public String getActivityName() {
		return activityName;
	}



	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}



	public String getActivityType() {
		return activityType;
	}



	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}



	public String getActivityTypeName() {
		return activityTypeName;
	}



	public void setActivityTypeName(String activityTypeName) {
		this.activityTypeName = activityTypeName;
	}



	public String getApplyTypeName() {
		return applyTypeName;
	}



	public void setApplyTypeName(String applyTypeName) {
		this.applyTypeName = applyTypeName;
	}



	public String getDealTypeName() {
		return dealTypeName;
	}



	public void setDealTypeName(String dealTypeName) {
		this.dealTypeName = dealTypeName;
	}



	public String getActivityStartDatetime() {
		return activityStartDatetime;
	}



	public void setActivityStartDatetime(String activityStartDatetime) {
		this.activityStartDatetime = activityStartDatetime;
	}



	public String getActivityEndDatetime() {
		return activityEndDatetime;
	}



	public void setActivityEndDatetime(String activityEndDatetime) {
		this.activityEndDatetime = activityEndDatetime;
	}



	public String getActivityWeek() {
		return activityWeek;
	}



	public void setActivityWeek(String activityWeek) {
		this.activityWeek = activityWeek;
	}



	public String getActivityAddress() {
		return activityAddress;
	}



	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}



	public String getActivityLongitudeLatitude() {
		return activityLongitudeLatitude;
	}



	public void setActivityLongitudeLatitude(String activityLongitudeLatitude) {
		this.activityLongitudeLatitude = activityLongitudeLatitude;
	}



	public String getActivityFee() {
		return activityFee;
	}



	public void setActivityFee(String activityFee) {
		this.activityFee = activityFee;
	}



	public String getUsersessionId() {
		return usersessionId;
	}



	public void setUsersessionId(String usersessionId) {
		this.usersessionId = usersessionId;
	}



	public String getPartAndMax() {
		return partAndMax;
	}



	/**
	 * Overwrites the stored text as given; maxActivityJoin is left unchanged.
	 */
	public void setPartAndMax(String partAndMax) {
		this.partAndMax = partAndMax;
	}



	public String getActivityDesc() {
		return activityDesc;
	}



	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}



	public String getMaxActivityJoin() {
		return maxActivityJoin;
	}



	public void setMaxActivityJoin(String maxActivityJoin) {
		this.maxActivityJoin = maxActivityJoin;
	}
	
	
	
}
