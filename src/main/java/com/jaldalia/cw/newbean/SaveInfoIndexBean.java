/*
 * Holds the saved profile: four fields are private with getters, while the remaining ten strings
 * are public fields read and written directly, with no conversion or checking of any value.
 */
package com.jaldalia.cw.newbean;

/**
 * The saved profile.
 */
public class SaveInfoIndexBean {
	private String nickname;
	private String picUrl;
	private String sex;
	private String sign;
	public String birth_date;
	public String month;
	public String day;
	public String app_zhiye;
	public String app_gongsi;
	public String app_xuexiao;
	public String app_xingqu;
	public String app_chumodi;
	public String city;
	public String addr;
	public String getNickname() {
		return nickname;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getSex() {
		return sex;
	}
	public String getSign() {
		return sign;
	}
}
