package com.jaldalia.cw.newbean;

/**
 * Reply to saving the profile.
 */
public class SaveInfoBean extends BaseBean {
	private SaveInfoIndexBean data;
	public SaveInfoIndexBean getData() {
		return data;
	}
}
