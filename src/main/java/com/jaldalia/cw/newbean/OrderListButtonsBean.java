/*
 * Holds one order button's label, target url, alert text and flag strings behind getters only,
 * with no setters, so any filling of these fields happens outside the class and nothing here
 * parses or checks the flags.
 */
package com.jaldalia.cw.newbean;

/**
 * One action button of an order; the flags are "0" or "1".
 */
public class OrderListButtonsBean {
	private String btnname;
	private String isclick;
	private String iscut;
	private String isapi;
	private String url;
	private String cutalert;
	public String getBtnname() {
		return btnname;
	}
	public String getIsclick() {
		return isclick;
	}
	public String getIscut() {
		return iscut;
	}
	public String getIsapi() {
		return isapi;
	}
	public String getUrl() {
		return url;
	}
	public String getCutalert() {
		return cutalert;
	}
}
