/*
 * Holds the logged-in user's data as strings: account, contact and the is... flag fields sit
 * behind getters, the remaining profile strings are public fields, personal_pwd nests the login
 * flags and PIN, and cb nests the bound device id. No field is converted or checked, so callers
 * compare flag strings themselves and must allow for a null personal_pwd or cb.
 */
package com.jaldalia.cw.newbean;

/**
 * The logged-in user; cb holds the bound device.
 */
public class UserLoginInfoCode {
	private String uid;
	private String name;
	private String headurl;
	private String phone;
	private String email;
	private String sex;
	private String city;
	private String addr;
	private String hphms;
	private String iscb;
	private String isobd;
	private String isjxt;
	private String is_open_jxt;
	private Personal_pwd_bean personal_pwd;
	public String sign;
	public String birth_date;
	public String month;
	public String day;
	public String app_zhiye;
	public String app_gongsi;
	public String app_xuexiao;
	public String app_xingqu;
	public String app_chumodi;
	public Cb cb;
	public String getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getHeadurl() {
		return headurl;
	}
	public String getPhone() {
		return phone;
	}
	public String getEmail() {
		return email;
	}
	public String getSex() {
		return sex;
	}
	public String getCity() {
		return city;
	}
	public String getAddr() {
		return addr;
	}
	public String getHphms() {
		return hphms;
	}
	public String getIscb() {
		return iscb;
	}
	public String getIsobd() {
		return isobd;
	}
	public String getIsjxt() {
		return isjxt;
	}
	public String getIs_open_jxt() {
		return is_open_jxt;
	}
	public Personal_pwd_bean getPersonal_pwd() {
		return personal_pwd;
	}
	/**
	 * Nested holder with the single public device_id string; read it only after checking the
	 * enclosing cb for null.
	 */
	public static class Cb {
		public String device_id;
	}
}
