package com.jaldalia.cw.newbean;

/**
 * The reply envelope of the app server: code ("1" on success) and message.
 */
public class BaseBean {
	public String code;
	public String message;
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
}
