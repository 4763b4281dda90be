package com.jaldalia.chexing.bean;

import java.io.Serializable;

/**
 * A row of the contact pickers. Serializable, as lists of it go through Intents. isClick false
 * marks a row that can't be picked (e.g. already a member).
 */
public class TongXunLuListBean implements Serializable {
	private String tHeadurl;
	private String tName;
	private String uid;
	private boolean isSelected;
	public boolean isClick = true;
	public TongXunLuListBean(String tHeadurl, String tName, String uid) {
		this.tHeadurl = tHeadurl;
		this.tName = tName;
		this.uid = uid;
	}
	public String gettHeadurl() {
		return tHeadurl;
	}
	public String gettName() {
		return tName;
	}
	public String getUid() {
		return uid;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
