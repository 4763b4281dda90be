package com.jaldalia.cw.newbean;

/**
 * Reply to a car check.
 */
public class CCT_TJ_AllCheckResult extends BaseBean {
	private CCT_TJ_AllCheckResultItem data;
	public CCT_TJ_AllCheckResultItem getData() {
		return data;
	}
}
