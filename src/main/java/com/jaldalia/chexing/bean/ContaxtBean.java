/*
 * Holds one contact's avatar URL, nickname, uid, mid and type for a contact list, and is
 * serializable so it can be passed as a whole.
 */
package com.jaldalia.chexing.bean;

import java.io.Serializable;

public class ContaxtBean implements Serializable {
	private String nichen;
	private String uid;
	/**
	 * Public and not set by the constructor, so every new instance starts at "0" until a caller
	 * assigns it directly.
	 */
	public String nums = "0";
	private String mid;
	private String type;
	public ContaxtBean(String tHeadurl, String nichen, String uid,String mid,String type) {
		super();
		this.tHeadurl = tHeadurl;
		this.nichen = nichen;
		this.uid = uid;
		this.type = type;
		this.mid = mid;
	}

	public String getNichen() {
		return nichen;
	}
	public void setNichen(String nichen) {
		this.nichen = nichen;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String tHeadurl;//头像url
	public String gettHeadurl() {
		return tHeadurl;
	}
	public void settHeadurl(String tHeadurl) {
		this.tHeadurl = tHeadurl;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Labels and values are joined mostly without separators, so uid 7 and nums 0 read as
		// "uid7nums0".
		String ss = "nichen:" + nichen + "uid" + uid
				+ "nums" + nums + "mid" + mid + "type" + type+
		"tHeadurl:"+tHeadurl;
		return ss;
	}
	
}
