package com.jaldalia.cw.newbean;

/**
 * Reply to a login.
 */
public class UserLoginInfo extends BaseBean {
	private UserLoginInfoCode data;
	public UserLoginInfoCode getData() {
		return data;
	}
}
