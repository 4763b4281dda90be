package com.jaldalia.cw.newbean;

/**
 * Today's traffic restriction text, in data.
 */
public class HomeXianXingBean extends BaseBean {
	public String data;
}
