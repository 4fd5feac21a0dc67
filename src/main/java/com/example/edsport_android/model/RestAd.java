/*
 * Carries one advertisement entry, its id, the image to show and the URL it leads to, as three
 * mutable String fields with constructors, getters, setters and toString.
 */
package com.example.edsport_android.model;

public class RestAd {

	private String restAdId;			//活动广告id

	private String adSkipUrl;			//广告跳转url
	
	private String adImageUrl;			//广告图片url

	@Override
	public String toString() {
		return "RestAd [restAdId=" + restAdId + ", adSkipUrl=" + adSkipUrl
				+ ", adImageUrl=" + adImageUrl + "]";
	}

	public RestAd() {
	}

	/**
	 * Order is id, skip URL, then image URL; both URLs are Strings, so swapping them still
	 * compiles.
	 */
	public RestAd(String restAdId, String adSkipUrl, String adImageUrl) {
		super();
		this.restAdId = restAdId;
		this.adSkipUrl = adSkipUrl;
		this.adImageUrl = adImageUrl;
	}

	public String getRestAdId() {
		return restAdId;
	}

	public void setRestAdId(String restAdId) {
		this.restAdId = restAdId;
	}

	public String getAdSkipUrl() {
		return adSkipUrl;
	}

	public void setAdSkipUrl(String adSkipUrl) {
		this.adSkipUrl = adSkipUrl;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}
	

}
