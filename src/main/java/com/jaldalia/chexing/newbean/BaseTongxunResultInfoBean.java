package com.jaldalia.chexing.newbean;

/**
 * A friend's id and the remark the user gave it.
 */
public class BaseTongxunResultInfoBean {
	private String id;
	private String remark;
	public String getId() {
		return id;
	}
	public String getRemark() {
		return remark;
	}
}
