package com.jaldalia.cw.newbean;

/**
 * How many plates the user may still bind, in data.
 */
public class JXTCarNumBean extends BaseBean {
	private String data;
	public String getData() {
		return data;
	}
}
