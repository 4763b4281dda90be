package com.jaldalia.cw.newbean;

/**
 * Reply to a bug report: result ("true" when accepted) and msg.
 */
public class BugTiJiaoBean {
	private String result;
	private String msg;
	public String getResult() {
		return result;
	}
	public String getMsg() {
		return msg;
	}
}
