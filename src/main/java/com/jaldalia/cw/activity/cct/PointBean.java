package com.jaldalia.cw.activity.cct;

import com.baidu.mapapi.model.LatLng;

/**
 * One track point: position, time and alarm type ("0", or a code such as "07", "12", "13").
 */
public class PointBean {
	private LatLng pt;
	private String date;
	private String type;
	public LatLng getPt() {
		return pt;
	}
	public void setPt(LatLng pt) {
		this.pt = pt;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
