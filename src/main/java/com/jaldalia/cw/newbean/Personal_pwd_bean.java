package com.jaldalia.cw.newbean;

/**
 * Login flags: isfirst and need (profile to be completed) and the privacy PIN pwd.
 */
public class Personal_pwd_bean {
	private String isfirst;
	private String need;
	private String pwd;
	public String getIsfirst() {
		return isfirst;
	}
	public String getNeed() {
		return need;
	}
	public String getPwd() {
		return pwd;
	}
}
