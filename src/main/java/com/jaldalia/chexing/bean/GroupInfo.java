package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * A group with its members. iscargroup is "1" for a car team; remark is the user's own nickname in it.
 */
public class GroupInfo {
	public String id;
	public String name;
	public String sign;
	public String remark;
	public String createrid;
	public String iscargroup;
	public ArrayList<GroupMemberInfo> mumber;
}
