package com.jaldalia.chexing.bean;

/**
 * A friend or group request. status "0" pending, "1" accepted, "2" refused; isgroup "1" for a group.
 */
public class YanZhengBeanInfo {
	public String id;
	public String usernick;
	public String userheader;
	public String content;
	public String status;
	public String isgroup;
	public String groupid;
}
