/*
 * Holds one vehicle entry as strings with getters only, and no setters or constructor. Code here
 * therefore never changes a value. isobdjxt and the other codes stay text and are not interpreted.
 */
package com.jaldalia.cw.newbean;

/**
 * One registered vehicle; carnumber is "" when not yet entered.
 */
public class JXTCarHphmInfoBean {
	private String id;
	private String carnumber;
	private String driverliscense;
	private String cartype;
	private String cartypec;
	private String isobdjxt;
	private String dabh;
	private String clsbdh;
	public String getId() {
		return id;
	}
	public String getCarnumber() {
		return carnumber;
	}
	public String getDriverliscense() {
		return driverliscense;
	}
	public String getCartype() {
		return cartype;
	}
	public String getCartypec() {
		return cartypec;
	}
	public String getIsobdjxt() {
		return isobdjxt;
	}
	public String getDabh() {
		return dabh;
	}
	public String getClsbdh() {
		return clsbdh;
	}
}
