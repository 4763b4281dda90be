package com.jaldalia.chexing.bean;

/**
 * One group member; iscreater is "1" for the owner. An empty one stands for the "add" cell.
 */
public class GroupMemberInfo {
	public String mid;
	public String usernick;
	public String userheader;
	public String iscreater;
}
