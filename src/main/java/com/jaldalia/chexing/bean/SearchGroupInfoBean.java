package com.jaldalia.chexing.bean;

/**
 * A group found by a search: name and avatar url.
 */
public class SearchGroupInfoBean {
	private String groupName;
	private String header;
	public String getGroupName() {
		return groupName;
	}
	public String getHeader() {
		return header;
	}
}
