package com.jaldalia.cw.newbean;

/**
 * One alarm record. addr is filled in by the app from the reverse geocoded position.
 */
public class CCT_BJItemBean {
	private String wid;
	private String type;
	private String hphm;
	private String create_time;
	private String lat;
	private String lng;
	private String addr;
	public String getWid() {
		return wid;
	}
	public String getType() {
		return type;
	}
	public String getHphm() {
		return hphm;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
}
