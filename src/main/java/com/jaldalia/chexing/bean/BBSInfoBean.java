package com.jaldalia.chexing.bean;

/**
 * A group of the user (Chexin_MyGroups). header holds the member avatars as the text of a JSON
 * array; ischedui is "1" for a car team.
 */
public class BBSInfoBean {
	private String groupid;
	private String groupName;
	private String header;
	public String ischedui;
	public String nums = "0";
	public BBSInfoBean() {
	}
	/**
	 * Built from a stored contact; the callers pass "" in the places no field takes.
	 */
	public BBSInfoBean(String mid, String s2, String s3, String groupName, String s5,
			String groupid, String s7, String header, String ischedui) {
		this.groupName = groupName;
		this.groupid = groupid;
		this.header = header;
		this.ischedui = ischedui;
	}
	public String getGroupid() {
		return groupid;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getHeader() {
		return header;
	}
}
