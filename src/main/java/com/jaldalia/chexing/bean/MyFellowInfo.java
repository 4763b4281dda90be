package com.jaldalia.chexing.bean;

/**
 * A followed or following user. isSelected is set only by the list screen.
 */
public class MyFellowInfo {
	public String uid;
	public String username;
	public String head;
	public String sex;
	public String old;
	public String sign;
	public String status;
	public String followtime;
	public boolean isSelected;
}
