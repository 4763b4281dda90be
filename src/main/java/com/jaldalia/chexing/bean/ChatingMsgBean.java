package com.jaldalia.chexing.bean;

/**
 * A row of the conversation list: the other side (uid), its kind (type "1" person, "2" group,
 * "3" car team), the last message and the unread count (sum).
 */
public class ChatingMsgBean {
	private String uid;
	private String type;
	private String msg;
	private int sum;
	private String headurl;
	private String nichen;
	private String gnichen;
	private String date;
	public String nums = "0";
	public ChatingMsgBean(String mid, String uid, String type, String msg, int sum,
			String headurl, String nichen, String gnichen) {
		this.uid = uid;
		this.type = type;
		this.msg = msg;
		this.sum = sum;
		this.headurl = headurl;
		this.nichen = nichen;
		this.gnichen = gnichen;
	}
	public String getUid() {
		return uid;
	}
	public String getType() {
		return type;
	}
	public String getMsg() {
		return msg;
	}
	public int getSum() {
		return sum;
	}
	public String getHeadurl() {
		return headurl;
	}
	public String getNichen() {
		return nichen;
	}
	public String getGnichen() {
		return gnichen;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
